/*
 * Fetches saints or prayers from a JSON web service and shows the result. The request is chosen by
 * a mode string given to the constructor. The constructor maps the mode to an endpoint name and
 * its arguments, builds the base address from the stored DomainUrl preference, and starts an
 * AsyncTask at once. On the worker thread getSaintsOrPrayers adds the path segments, sends a GET
 * with the stored SecureToken header and fills arrSaint or arrPrayer from the JSON array.
 * onPostExecute then runs on the UI thread, dismisses the caller's progress dialog, and then fills
 * the given views, opens a list screen or shows a toast.
 */
package com.mivetor.saintdaily;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetSaintsFromLive
{
    private final String NAMESPACE = "http://tempuri.org/";
    private String URL = "http://appservice.example/WebService/AppsService.asmx";

    private String TAG = "SAINTDAILY";
    private String strPsalmText = "";
    public String strMode = "";
    private String strPatronName = ""; //Patron name, or the "S"/"P" flag in case of Mode = "GetSaintPrayers"
    private Integer iSaintID = 0;
    private String strSaintName = "";
    private String strSaintCriteriaText = "";
    private String strSaintNumbers = "";
    private String strAlphabet = "";
    private String strSaintPatronNumbers = "";
    private String strMethod = "";
    private String strSoapAction = "";
    private String strDay = "";
    private String strMonth = "";

    /**
     * Filled on the worker thread by getSaintsOrPrayers and read in onPostExecute; each instance
     * runs its request once and never clears these lists.
     */
    ArrayList<Saint> arrSaint = new ArrayList<Saint>();
    ArrayList<Prayer> arrPrayer = new ArrayList<Prayer>();

    /**
     * Views and dialog belong to the caller; fab1 is checked for null, and the text and image
     * views are touched only in TodaysSaintNew mode.
     */
    private Activity _activity=null;
    public  ProgressDialog progressDialog1=null;
    public  Button fab1=null;
    public TextView oTextView1=null;
    public CircleImageView oCircleImageView1=null;

    private Target loadtarget;
    SharedPreferences SPInApp;


    /**
     * The meaning of pStr1 and pStr2 depends on pMode: a patron name, speech text, a letter, two
     * favourites lists, a day and a month, or a patron marker and an "id,name" pair. The request
     * is already running when the constructor returns.
     */
    public GetSaintsFromLive(String pMode, String pStr1, String pStr2, Activity pActivity, ProgressDialog pProgressDialog1,
                             Button pFAB, TextView pTextView, CircleImageView pCircleImageView)
    {
        strMode = pMode;
        _activity=pActivity;
        progressDialog1 = pProgressDialog1;
        fab1=pFAB;
        oTextView1=pTextView;
        oCircleImageView1 = pCircleImageView;



        SPInApp = PreferenceManager.getDefaultSharedPreferences(_activity);


        // Both today's-saint modes use the same endpoint; they differ only in how onPostExecute
        // shows the result.
        if(strMode =="TodaysSaint" || strMode =="TodaysSaintNew")
        {
            strMethod ="GetTodaysSaint";
            strSoapAction = "http://tempuri.org/GetTodaysSaint";

        }
        else if(strMode=="GetSaintsfromPatron")
        {
            strMethod ="GetSaintsfromPatron";
            strSoapAction = "http://tempuri.org/GetSaintssfromPatron";
            strPatronName = pStr1;
        }
        else if(strMode=="GetSaintsbySpeech")
        {
            strMethod ="GetSaintsbySpeech";
            strSoapAction = "http://tempuri.org/GetSaintssbySpeech";
            strSaintCriteriaText = pStr1;
        }
        else if(strMode=="GetSaintsbyFavourites")
        {
            // Both lists become path segments, so an empty one is sent as 0 to keep two segments,
            // e.g. "" and "3,7" give .../0/3,7.
            strMethod ="GetSaintsbyFavourites";
            strSoapAction = "http://tempuri.org/GetSaintsbyFavourites";
            strSaintNumbers = (pStr1.equals("")) ? "0" : pStr1; //if string is empty then is 0
            strSaintPatronNumbers = (pStr2.equals("")) ? "0" : pStr2; //if string is empty then is 0
        }
        else if(strMode=="GetSaintsfromAlphabet")
        {
            strMethod ="GetSaintsfromAlphabet";
            strSoapAction = "http://tempuri.org/GetSaintssfromAlphabet";
            strAlphabet = pStr1;
        }
        else if(strMode=="GetSaintsbyFeastDate")
        {
            strMethod ="GetSaintsbyFeastDate";
            // Feast date lookups reuse the today's-saint endpoint; getSaintsOrPrayers switches
            // strMethod and sends the chosen day and month instead of the current ones.
            strSoapAction = "http://tempuri.org/GetTodaysSaint";
            strDay = pStr1;
            strMonth = pStr2;
        }
        else if(strMode=="GetSaintPrayers")
        {
            //pStr1 is "None" for a saint (flag "S"), anything else marks a patron (flag "P")
            strMethod ="GetSaintPrayers";
            strSoapAction = "http://tempuri.org/GetSaintPrayers";
            strPatronName = (pStr1.equals("None"))? "S" : "P";
            // For "12,Francis" this gives id 12 and name Francis; with no comma, reading index 1
            // throws ArrayIndexOutOfBoundsException out of the constructor, and a non-numeric
            // first part throws NumberFormatException.
            iSaintID = Integer.valueOf(pStr2.split(",")[0]); //first comma seperated data is the Saintid
            strSaintName = pStr2.split(",")[1]; //second comma seperated data is the Saint name
        }

        // An unmatched mode leaves strMethod empty, so the address is just the DomainUrl value.
        URL = SPInApp.getString("DomainUrl","") + strMethod;



        // Runs getSaintsOrPrayers off the UI thread; results reach the screen only in
        // onPostExecute.
        new AsyncCallWS().execute();
    }




    /**
     * Returns the first parsed saint, or null when there is none; the value is only meaningful
     * once the background request has finished filling arrSaint.
     */
    public Saint GetTodaysSaint()
    {
        return (arrSaint.size() > 0) ? arrSaint.get(0) : null ;
    }



    /**
     * Runs on the AsyncTask worker thread, adds the mode's arguments as path segments, then
     * fetches and parses the reply into one of the two lists.
     */
    public void getSaintsOrPrayers()
    {
        if(strMethod =="GetTodaysSaint")
        {
            Calendar now = Calendar.getInstance();
            // Calendar.MONTH counts from 0, hence the +1; on 5 March the address ends in
            // GetTodaysSaint/5/3.
            URL = URL + '/' + String.valueOf(now.get(Calendar.DAY_OF_MONTH)) + '/' + String.valueOf(now.get(Calendar.MONTH) + 1);

        }
        else if(strMethod=="GetSaintsfromPatron")
        {
            // Free text is percent-encoded so spaces or slashes stay inside one segment; the
            // letter and number segments below are added as they are.
            URL = URL + '/' + Uri.encode(strPatronName);
        }
        else if(strMethod=="GetSaintsbySpeech")
        {
            URL = URL + '/' + Uri.encode(strSaintCriteriaText);
        }
        else if(strMethod=="GetSaintsfromAlphabet")
        {
            URL = URL + '/' + strAlphabet;
        }
        else if(strMethod=="GetSaintsbyFavourites")
        {
            URL = URL + '/' + strSaintNumbers + '/' + strSaintPatronNumbers;
        }
        else if(strMethod=="GetSaintsbyFeastDate")
        {   strMethod ="GetTodaysSaint";
            // The base address is rebuilt for the renamed endpoint, e.g. day 8 month 12 gives
            // DomainUrl + "GetTodaysSaint/8/12".
            URL = SPInApp.getString("DomainUrl","") + strMethod;
            URL = URL + '/' + strDay + '/' + strMonth;
        }
        else if(strMethod == "GetSaintPrayers")
        {
            // A saint with id 12 gives .../GetSaintPrayers/S/12.
            URL = URL + '/' + strPatronName + '/' + iSaintID;
        }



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
                // The reply must be a top-level JSON array; anything else throws and is caught
                // below, so the lists stay empty.
                JSONArray data = new JSONArray(result);
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    // Parsing follows strMethod, not strMode, so the feast-date rename above still
                    // produces Saint objects.
                    if(strMethod != "GetSaintPrayers") {

                        Saint objSaint = new Saint(obj.getInt("iSaintID"),
                                obj.getString("strSaintName"),
                                obj.getString("strBirthRange"),
                                obj.getString("strDescription"),
                                obj.getString("strPatronName"),
                                obj.getString("strPatronOf"),
                                obj.getString("strSaintImage"));

                        arrSaint.add(objSaint);
                    }
                    else
                    {
                        Prayer objPrayer = new Prayer(obj.getInt("iPrayersID"),
                                obj.getInt("iSaintID"),
                                obj.getString("strPrayerSubject"),
                                obj.getString("strPrayerDesc"));
                        arrPrayer.add(objPrayer);
                    }
                }
            }
        }
        catch (Exception e){
            // Network and parsing failures are only printed. Items parsed before the failing
            // element stay in the list, and an empty list is reported to the user by
            // onPostExecute.
            e.printStackTrace();
        }




    }






    /**
     * doInBackground does the blocking request; onPostExecute reads the filled lists on the UI
     * thread after it returns.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected Void doInBackground(String... params)
        {
            getSaintsOrPrayers();

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {


                try {
                    // Only TodaysSaintNew fills the caller's views; the plain TodaysSaint mode
                    // falls to the last branch and opens the saint list.
                    if (strMode == "TodaysSaintNew") {
                        if (arrSaint.size() <= 0) {
                            progressDialog1.dismiss();
                            Toast.makeText(_activity.getBaseContext(), "No Response from server. Please try again later.", Toast.LENGTH_SHORT).show();
                        } else {
                            progressDialog1.dismiss();
                            if (fab1 != null) {
                                // The button opens the detail screen for the first saint with
                                // Patron None and Mode TodaysSaint; any exception thrown in the
                                // click is swallowed.
                                fab1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {

                                            Intent i = new Intent(_activity, saintmainactivity.class);
                                            i.putExtra("SaintData", arrSaint.get(0));
                                            i.putExtra("Patron", "None");
                                            i.putExtra("Mode", "TodaysSaint");
                                            _activity.startActivity(i);


                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }


                            // The text is built as the name, then "Period : " with the birth
                            // range, the description, and "Patron Of : " after a blank line.
                            String strOutput = arrSaint.get(0).strSaintName + "\nPeriod : " + arrSaint.get(0).strBirthRange + "\n" + arrSaint.get(0).strDescription + "\n\nPatron Of : " + arrSaint.get(0).strPatronOf;

                            Typeface custom_font = Typeface.createFromAsset(_activity.getAssets(), "fonts/lucida.ttf");
                            oTextView1.setTypeface(custom_font);
                            oTextView1.setText(strOutput);
                            // Picasso holds a Target weakly, so the image view keeps it until
                            // the image arrives.
                            loadtarget = new Target() {
                                @Override
                                public void onBitmapLoaded (Bitmap bitmap, Picasso.LoadedFrom from)
                                {
                                    oCircleImageView1.setImageBitmap(bitmap);
                                }

                                @Override
                                public void onBitmapFailed (Drawable errorDrawable){
                                }

                                @Override
                                public void onPrepareLoad (Drawable placeHolderDrawable){
                                }
                            };
                            oCircleImageView1.setTag(loadtarget);
                            // Loads strImage into the Target, whose callback sets the bitmap on
                            // the circle view; a failed load leaves the view unchanged.
                            Picasso.with(_activity).load(arrSaint.get(0).strImage).into(loadtarget);
                        }

                    } else if (strMode == "GetSaintPrayers") {
                        if (arrPrayer.size() <= 0) {
                            progressDialog1.dismiss();
                            Toast.makeText(_activity.getBaseContext(), "Prayers not found in database.", Toast.LENGTH_SHORT).show();
                        } else {
                            progressDialog1.dismiss();
                            Intent i = new Intent(_activity, prayerlist.class);
                            i.putExtra("PrayerData", arrPrayer);
                            // Mode carries the S or P marker worked out in the constructor, not
                            // the mode string.
                            i.putExtra("Mode", strPatronName);
                            i.putExtra("SaintName", strSaintName);
                            _activity.startActivity(i);
                        }
                    } else {

                        if (arrSaint.size() <= 0) {
                            progressDialog1.dismiss();
                            Toast.makeText(_activity.getBaseContext(), "No Response from server. Please try again later.", Toast.LENGTH_SHORT).show();
                        } else {
                            progressDialog1.dismiss();
                            Intent i = new Intent(_activity, saintlist.class);
                            // Every mode except TodaysSaintNew and GetSaintPrayers comes here,
                            // including TodaysSaint.
                            i.putExtra("SaintData", arrSaint);
                            i.putExtra("Mode", strMode);
                            _activity.startActivity(i);
                        }
                    }
                }catch (Exception e)
                {
                    // Any exception while showing results ends in this generic toast instead of a
                    // crash.
                    Toast.makeText(_activity.getBaseContext(), "Error Occured.", Toast.LENGTH_SHORT).show();
                }




        }

        @Override
        protected void onProgressUpdate(Void... values)
        {}

    }



}
