/*
 * Shows a grid of wallpaper images for the category named by the launching intent's "Type" extra.
 * A connectivity receiver drives loading. It is built in onCreate, registered in onResume and
 * unregistered in onPause. When the network is available and no paths are held, it shows a
 * progress dialog and starts AsyncCallWS. That task fills arrImagePaths from a JSON service and
 * hands the list to a new grid adapter. When the network is lost, the grid is emptied and a dialog
 * is shown. The banner ad and a preference-chosen font are also applied here.
 */
package com.mivetor.saintdaily;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mivetor.saintdaily.helper.Utils;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryMainActivity extends Activity {

	private ArrayList<Integer> imagePaths = new ArrayList<Integer>();

	/**
	 * Derived in InitilizeGridLayout as one third of the screen width, less four paddings.
	 */
	private int columnWidth;
	private GridView gridView;
	private gallerygridviewappadapter adapter;
	private Utils utils;
	AlertDialog alert;

	AlertDialog.Builder builder;
	public static SQLiteDatabase db;
	private ProgressDialog progressDialog;
	private final String NAMESPACE = "http://tempuri.org/";
	/**
	 * Replaced in onCreate with the "DomainUrl" preference plus METHOD_NAME; getImageUrls then
	 * appends the path segments.
	 */
	private String URL = "http://appservice.example/WebService/AppsService.asmx";
	private final String SOAP_ACTION = "http://tempuri.org/GetChristianWallpaperData";
	private final String METHOD_NAME = "GetChristianWallpaperData";
	private String TAG = "PGGURU";

	private AdView adView;

		private String mTypeName = "Unknown";
		private String mSubtypeName = "Unknown";
		private boolean mAvailable = false;
		private IntentFilter mNetworkStateChangedFilter;
		private BroadcastReceiver mNetworkStateIntentReceiver;

	/**
	 * Category from the intent extra; its spaces are removed before it goes into the request path.
	 */
	public String strType = "";
	private RelativeLayout reAdview;
	SharedPreferences SPInApp;
	private boolean bUrlExistsMode = true;

	/**
	 * "0" means ads are shown. adView is looked up only in that case, and the receiver also uses
	 * adView only when this is "0".
	 */
	private String strRemoveAds = "0";
	/**
	 * Written by the background task and read by onPostExecute; when empty, the receiver treats
	 * the images as not yet loaded.
	 */
	ArrayList<String> arrImagePaths;
	ArrayList<Integer> arrImageFavourites;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("Select Wallpaper");

		setContentView(R.layout.galleryactivity_main);
		final ActionBar ab = getDelegate().getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));

		gridView = (GridView) findViewById(R.id.grid_view);

		// The launching intent must carry extras, or getExtras() returns null and this line fails.
		strType = (String) getIntent().getExtras().get("Type");



		arrImagePaths = new ArrayList<>();
		arrImageFavourites = new ArrayList<>();

		utils = new Utils(this);

        SPInApp = PreferenceManager.getDefaultSharedPreferences(GalleryMainActivity.this);

		// The preference value is joined directly to the method name, so it must already end with
		// the separator the service expects.
		URL = SPInApp.getString("DomainUrl","") + METHOD_NAME;

        bUrlExistsMode = true;

		// Initilizing Grid View
		InitilizeGridLayout();

		strRemoveAds = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).
				getString("InAppRemovedAds","0");

		if(strRemoveAds.equals("0")) {

			adView = (AdView) this.findViewById(R.id.bannerAdView);
		}

		reAdview = (RelativeLayout) this.findViewById(R.id.reAdview);

		mNetworkStateChangedFilter = new IntentFilter();
		mNetworkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		mNetworkStateIntentReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// The receiver runs on every connectivity broadcast it gets while registered.
				if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

					mTypeName = networkInfo.getTypeName();
					mSubtypeName = networkInfo.getSubtypeName();
					mAvailable = networkInfo.isAvailable();

					if(mAvailable){
						if(strRemoveAds.equals("0")){

							AdRequest adRequest = new AdRequest.Builder().build();
							adView.loadAd(adRequest);
							reAdview.setVisibility(View.VISIBLE);
						}else{
							reAdview.setVisibility(View.GONE);
						}

						// A fetch starts only while the list is empty, so a reconnect after a
						// successful load does not fetch again. The dialog is created before
						// execute because the task's callbacks dismiss it.
						if(arrImagePaths.size() == 0) {
							progressDialog = ProgressDialog.show(gridView.getContext(), "Please Wait...", "Loading Images", true);
							arrImagePaths = new ArrayList<>();

							new AsyncCallWS().execute();
						}
					}else{

						// Offline, the grid gets an empty list and a non-cancelable dialog whose
						// Ok button closes it.
						reAdview.setVisibility(View.GONE);

						arrImagePaths = new ArrayList<>();
						adapter = new gallerygridviewappadapter(GalleryMainActivity.this, arrImagePaths, GalleryMainActivity.this);

						gridView.setAdapter(adapter);

						builder = new AlertDialog.Builder(GalleryMainActivity.this);
						builder.setCancelable(false);
						builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								alert.dismiss();
							}
						});

						builder.setMessage("No network found.");

						alert = builder.create();
						alert.show();

					}

				}
			}
		};

		// "1", or any value other than "2" to "4", keeps lucida; "2" selects times roman, "3"
		// arial and "4" mono.
		String strFontType = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("FontType","1");


		String Font = "fonts/lucida.ttf";

		if(!strFontType.equals("1")){
			if(strFontType.equals("2")){
				Font =  "fonts/timesroman.ttf";
			}
			else if(strFontType.equals("3")){
				Font = "fonts/arial.ttf";
			}
			else if(strFontType.equals("4")){
				Font = "fonts/mono.ttf";
			}
		}

		final Typeface typeface = Typeface.createFromAsset(getAssets(),Font);

		// The window's root view, so every text view and button in the layout is reached.
		ViewGroup rootView = (ViewGroup)findViewById(android.R.id.content).getRootView();
		applyFontRecursively(rootView, typeface);
	}

	/**
	 * Returns true if any WIFI or MOBILE network reports connected; all other network types are
	 * ignored.
	 */
	private boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager)
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}

	private void InitilizeGridLayout() {
		Resources r = getResources();
		float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				6.0F, r.getDisplayMetrics());

		// Example: 1080 px wide at density 3 gives padding 18 px, so (1080 - 72) / 3 = 336 px.
		columnWidth = (int) ((utils.getScreenWidth() - (4.0F * padding)) / 3.0F);
		final float scale = getResources().getDisplayMetrics().density;
		// One column per 200dp of screen width, at least two
		int numColumns  = (int) (getWindowManager().getDefaultDisplay().getWidth() / (scale * 100.0F)) / 2;

        // Screens narrower than 400dp give 0 or 1 here. Example: 1080 / 300 = 3, and 3 / 2 = 1,
        // which becomes 2.
        if(numColumns == 0 || numColumns == 1){
            numColumns = 2;
        }

		gridView.setNumColumns(numColumns);
		gridView.setColumnWidth(columnWidth);
		gridView.setHorizontalSpacing((int)padding);
		gridView.setVerticalSpacing((int)padding);

        gridView.setFastScrollEnabled(true);
	}

	public void getImageUrls(){

		HttpClient client = new DefaultHttpClient();
		// The timeout is in milliseconds, so this is 320 seconds.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 320000);
		HttpResponse response;

		try{
				// Example: "Saint Mary" becomes "SaintMary", and the request goes to URL +
				// "/Normal/SaintMary".
				String strTypeLocal = strType.replace(" ","");
				HttpGet get = new HttpGet(URL+"/Normal/" + strTypeLocal);
				get.setHeader("Accept", "application/json");
				get.setHeader("Content-Type", "application/json");
				get.setHeader("securetoken", SPInApp.getString("SecureToken",""));



				response = client.execute(get);

				if(response != null){
					String jsonString = EntityUtils.toString(response.getEntity());

					// The body must be a JSON array of objects that each carry "strPath". If
					// parsing stops partway, the paths added before the error stay in the list.
					JSONArray jsonarray = new JSONArray(jsonString);

					for(int i = 0; i< jsonarray.length(); i++) {

						JSONObject jb = jsonarray.getJSONObject(i);
						String strPath = jb.getString("strPath");

						arrImagePaths.add(strPath);

					}
				}
		}catch(Exception ex){
			// Any network or JSON error ends the loop; onPostExecute then sees whatever was
			// collected.
			ex.printStackTrace();
		}
	}
    /**
     * Replaces the list with an empty one.
     */
    public void getImageUrls1(){

		arrImagePaths = new ArrayList<>();

    }

	@Override
	protected void onResume() {
		super.onResume();

		registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);
		unregisterReceiver(mNetworkStateIntentReceiver);
		registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so broadcasts are not handled while paused.
		unregisterReceiver(mNetworkStateIntentReceiver);
	}

	/**
	 * Walks the view tree depth first. Only views whose class is exactly TextView or Button get
	 * the font; subclasses of either keep their typeface.
	 */
	void applyFontRecursively(ViewGroup rootView, Typeface font) {
		for (int i = 0; i < rootView.getChildCount(); i++) {
			View child = rootView.getChildAt(i);
			if (child instanceof ViewGroup)
				applyFontRecursively((ViewGroup) child, font);
			else
			if (child != null) {
				if (child.getClass() == TextView.class) {
					((TextView) child).setTypeface(font);
				} else if (child.getClass() == Button.class){
					((Button) child).setTypeface(font);
				}

			}

		}

	}

	private AppCompatDelegate mDelegate;

	/**
	 * Created lazily with no callback; onCreate uses it to reach the support action bar.
	 */
	private AppCompatDelegate getDelegate() {
		if (mDelegate == null) {
			mDelegate = AppCompatDelegate.create(this, null);
		}
		return mDelegate;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The action bar's up arrow acts like the back button.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * doInBackground fills arrImagePaths off the main thread, and onPostExecute binds the result
	 * to the grid on the main thread.
	 */
	private class AsyncCallWS extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {

			getImageUrls();


			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// An empty list means the request failed or returned nothing, so a toast is shown
				// in place of an adapter.
				if(arrImagePaths.size() == 0){
					Toast.makeText(getBaseContext(),"No Response from server. Please try again later.",Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
				}
				else{
					progressDialog.dismiss();
					adapter = new gallerygridviewappadapter(GalleryMainActivity.this, arrImagePaths, GalleryMainActivity.this);

					gridView.setAdapter(adapter);
				}
			}
			catch (Exception ex){
				Toast.makeText(getBaseContext(),"No Response from server. Please try again later.",Toast.LENGTH_SHORT).show();
				ex.printStackTrace();
			}


		}

		@Override
		protected void onPreExecute() {
			progressDialog.dismiss();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

}
