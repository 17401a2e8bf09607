/*
 * Fetches wallpaper categories from the JSON web service and opens the category screen with those
 * whose name contains "Saint Quotes". The constructor builds the address from the DomainUrl
 * preference and starts an AsyncTask at once. getCategories runs on the task's worker thread,
 * sends a GET with the SecureToken header and fills arrCategories. onPostExecute dismisses the
 * caller's progress dialog, then either starts the category activity with the list or shows a
 * toast when the list is empty.
 */
package com.mivetor.saintdaily;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetWallpaperCategoryFromLive
{
    private final String NAMESPACE = "http://tempuri.org/";
    private String URL = "http://appservice.example/WebService/AppsService.asmx";

    private String TAG = "SAINTDAILY";

    private String strMethod = "";
    private String strSoapAction = "";


    private boolean bUrlExistsMode = true;

    ArrayList<CategoryObject> arrCategories= new ArrayList<CategoryObject>();


    private Activity _activity=null;
    public  ProgressDialog progressDialog1=null;


    SharedPreferences SPInApp;



    /**
     * The request is already running when this returns; the activity supplies the preferences, the
     * toast context and the next screen.
     */
    public GetWallpaperCategoryFromLive(Activity pActivity, ProgressDialog pProgressDialog1)
    {

        _activity=pActivity;
        strMethod = "GetChristianWallpaperCategories";
        strSoapAction = "http://tempuri.org/GetChristianWallpaperCategories";
        progressDialog1 = pProgressDialog1;


        bUrlExistsMode = true;



        SPInApp = PreferenceManager.getDefaultSharedPreferences(_activity);
        URL = SPInApp.getString("DomainUrl","") + strMethod;


        new AsyncCallWS().execute();
    }




    public void getCategories()
    {
            HttpClient httpclient = new DefaultHttpClient();
            // Only the connection timeout is set, in milliseconds; no socket timeout is set for
            // reading the reply.
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 320000);

        try {
            // Set the request headers
            HttpGet httpget = new HttpGet(URL);
            httpget.setHeader("Accept", "application/json"); //only ask json reply, we don't want HTML replies
            httpget.setHeader("Content-Type", "application/json"); //we use json technology
            httpget.setHeader("securetoken", SPInApp.getString("SecureToken",""));

            HttpResponse response = httpclient.execute(httpget);

            if(response!=null)
            {
                String result = EntityUtils.toString(response.getEntity());
                JSONArray data = new JSONArray(result);
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    // A case-sensitive substring test: "Saint Quotes Daily" matches but "saint
                    // quotes" does not, and every other category is dropped.
                    if(obj.getString("strName").contains("Saint Quotes")) {
                        CategoryObject objCategory = new CategoryObject(obj.getString("strPath"),
                                        obj.getString("strName"),
                                        obj.getInt("iCount")
                        );

                        arrCategories.add(objCategory);
                    }
                }
            }
        }
        catch (Exception e){
            // Failures are only printed; categories parsed before the failing element stay in the
            // list.
            e.printStackTrace();

        }



    }




    private class AsyncCallWS extends AsyncTask<String, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected Void doInBackground(String... params)
        {
            getCategories();

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {



                // An empty list from no match, an empty reply or a caught error shows the same
                // toast.
                if (arrCategories.size() > 0) {
                    progressDialog1.dismiss();

                    Intent i = new Intent(_activity, category.class);
                    i.putExtra("CategoryList", arrCategories);
                    _activity.startActivity(i);
                } else {
                    progressDialog1.dismiss();
                    Toast.makeText(_activity.getBaseContext(), "No Response from server. Please try again later.", Toast.LENGTH_SHORT).show();
                }



        }

        @Override
        protected void onProgressUpdate(Void... values)
        {}

    }



}
