/*
 * Shows the large version of one image chosen from a list of paths passed in the intent, and lets
 * the user set it as the device wallpaper. onCreate reads preferences and intent extras, loads the
 * image with Picasso behind a progress dialog, and wires the button to a background thread that
 * reads the bitmap back out of the displayed view. It also applies the preferred font to every
 * plain TextView and Button in the window. A connectivity receiver, registered in onResume and
 * removed in onPause, shows a banner ad only while the network is available and ads have not been
 * removed.
 */
package com.mivetor.saintdaily;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mivetor.saintdaily.helper.TouchImageView;
import com.mivetor.saintdaily.helper.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class FullScreenViewActivity extends AppCompatActivity {
	private TouchImageView imgDisplay;
	/**
	 * One progress dialog field serves both the image load and the wallpaper step; each show
	 * replaces the reference held here.
	 */
	private ProgressDialog progressDialog;
	private Utils utils;

	private ImageView mImageView;
	private ArrayList<String> arrPaths;
	private int position;
	public static final String TAG = "FullScreenViewActivity";
	private static final String LOGTAG = "NetworkListenerActivity";
	private String mTypeName = "Unknown";
	private String mSubtypeName = "Unknown";
	private IntentFilter mNetworkStateChangedFilter;
	private BroadcastReceiver mNetworkStateIntentReceiver;
	private String strType = "";
	/**
	 * These network fields are written only by the connectivity receiver built in onCreate.
	 */
	private boolean mAvailable = false;

	Button btnSetWallPaper;

	public static final int REQUEST_CODE_CROP_IMAGE = 3;

	WallpaperManager wallManager;
	/**
	 * Set to true by the wallpaper thread after setBitmap succeeds.
	 */
	boolean bSet = false;
	/******** GOOGLE ADS ********/
	private AdView adView;
	private File mFileTemp;
	private RelativeLayout reAdview;
	Context context;
	AlertDialog.Builder builder;
 /**
  * "0" means ads are still shown; any other value stored under InAppRemovedAds hides the ad
  * container.
  */
 private String strRemoveAds = "0";
 AlertDialog alert;
 Dialog dData;
 Button btnClose;

 public static SQLiteDatabase db;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setTitle("Set Wallpaper");
		    // setContentView runs only after both action bar calls succeed, and any exception
		    // thrown in this block is printed while creation carries on.
		    try{
		    	ActionBar bar = getDelegate().getSupportActionBar();
				bar.setDisplayHomeAsUpEnabled(true);
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
			    setContentView(R.layout.layout_fullscreen_image);
		    }catch(Exception ex){ex.printStackTrace();}
		    context = this;
		    
		      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext()); 
				 strRemoveAds = sharedPreferences.getString("InAppRemovedAds", "0");

				  // adView is looked up only while ads are enabled, and the receiver touches it
				  // only under that same check.
				  if(strRemoveAds.equals("0")){
					  
					  adView = (AdView) findViewById(R.id.bannerAdView);
					  
				  }
					reAdview = (RelativeLayout) findViewById(R.id.reAdview);
				
					// Dismissed by the Picasso callback on both success and error, so the dialog
					// closes however the load ends.
					progressDialog = ProgressDialog.show(FullScreenViewActivity.this, "Please Wait...", "Loading Image", true);
					// Network Check
			    	mNetworkStateChangedFilter = new IntentFilter();
					mNetworkStateChangedFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

					// Reads the NetworkInfo extra from each connectivity broadcast; when the
					// network is available and ads are enabled it requests a fresh ad and shows
					// the container, otherwise it hides the container.
					mNetworkStateIntentReceiver = new BroadcastReceiver() {

						@Override
						public void onReceive(Context context, Intent intent) {

							if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {

								NetworkInfo networkInfo = intent
										.getParcelableExtra("networkInfo");

								mTypeName = networkInfo.getTypeName();
								mSubtypeName = networkInfo.getSubtypeName();
								mAvailable = networkInfo.isAvailable();
								if (mAvailable) {

									if(strRemoveAds.equals("0")){
									AdRequest request = new AdRequest.Builder().build();
									adView.loadAd(request);

									reAdview.setVisibility(RelativeLayout.VISIBLE);
									}
									else{
										reAdview.setVisibility(RelativeLayout.GONE);
									}

								} else {
									reAdview.setVisibility(RelativeLayout.GONE);
								}

							}

						}
					};
					DisplayMetrics dm = new DisplayMetrics();
					
					getWindowManager().getDefaultDisplay().getMetrics(dm);

					int wd = dm.widthPixels;
					int ht = dm.heightPixels;

					imgDisplay = (TouchImageView) findViewById(R.id.imgDisplay);
					utils = new Utils(getApplicationContext());

					// get intent data
					Intent i = getIntent();

					// Selected image id
					position = i.getIntExtra("position", 0);

					arrPaths = i.getStringArrayListExtra("FilePaths");

					strType = (String) getIntent().getExtras().get("Type");
					
					// Display metrics to get Screen Height and Width
					Display display = getWindowManager().getDefaultDisplay();
		   			Point size = new Point();
		   			display.getSize(size);
		   			int width = size.x;
		   			int height = size.y;
		   			// The type with its spaces removed names the folder segment, and every
		   			// occurrence of it in the path gets a Big prefix; for example a type of "Saint
		   			// Day" turns "/SaintDay/a.jpg" into "/BigSaintDay/a.jpg".
		   			String tempPath = strType.replace(" ", "");
		   			
		   			// load the large version of the selected image
		   			 Picasso.with(FullScreenViewActivity.this).load(arrPaths.get(position).replace(tempPath, "Big"+tempPath)).
		     				into(imgDisplay, new com.squareup.picasso.Callback() {
								
								@Override
								public void onSuccess() {
									progressDialog.dismiss();
									
								}
								
								@Override
								public void onError() {
									progressDialog.dismiss();
									
								}
							});
					    
					   	
					    btnSetWallPaper = (Button) findViewById(R.id.btnSetWallPaper);
					    // The wallpaper work runs on a new thread so that scaling and setBitmap
					    // stay off the UI thread, and each toast is posted back through
					    // runOnUiThread.
					    btnSetWallPaper.setOnClickListener(new View.OnClickListener( ) {

					        @Override
					        public void onClick(View v){

					            progressDialog = ProgressDialog.show(FullScreenViewActivity.this, "Please Wait...", "Setting Wallpaper", true);
					             new Thread() { 
					                  @Override
					                  public void run() { 
					                  try{ 
					                       wallManager = WallpaperManager.getInstance(v.getContext());
					                      BitmapFactory.Options options = new BitmapFactory.Options();
					                                             options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					                      // Expects the view to already hold a BitmapDrawable from
					                      // Picasso; without one the failure is reported below.
					                      Bitmap bmp = ((BitmapDrawable) imgDisplay.getDrawable()).getBitmap();
					                 
					                  
					                 // scale image to the screen size
					                       WindowManager wm = getWindowManager();
					                       Display dis = wm.getDefaultDisplay();
					                       Point size = new Point();
					                      dis.getSize(size);
					                       int width = size.x;
					                      int height = size.y;

					                   // Scales to the exact display size without keeping the
					                   // aspect ratio, so an 800x600 image on a 1080x1920 screen
					                   // is stretched to fill it.
					                   Bitmap bm = Bitmap.createScaledBitmap(bmp,width, height, true);
					                  wallManager.suggestDesiredDimensions(bm.getWidth(),bm.getHeight());
					               wallManager.setBitmap(bm);
					                      progressDialog.dismiss();
					                   bSet = true;
					                 runOnUiThread(new Runnable() { 
					                  @Override 
					                public void run() { 
					                     Toast.makeText(context, "Wallpaper Set Successfully!!", Toast.LENGTH_SHORT).show(); 
					                      } 
					                 }); 


					                 }catch(Exception e){ 
					                  // Any failure in the thread ends here, including a drawable
					                  // that is not a BitmapDrawable, so the dialog is closed and
					                  // a failure toast is shown.
					                  progressDialog.dismiss(); 
					                 runOnUiThread(new Runnable() { 
					                    @Override 
					                  public void run() { 
					                      Toast.makeText(context, "Setting Wallpaper Failed!!", Toast.LENGTH_SHORT).show(); 



					                    } 
					                   });   
					                  } 
					                 } 
					              }.start(); 
					             if(bSet){
						        		
						        		bSet = false;
						        	}



					        }

					    });	
					    SharedPreferences sharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
						 // FontType "1" to "4" picks lucida, timesroman, arial and mono, and any
						 // other value falls back to lucida.
						 String strFontType = sharedPreferences2.getString("FontType", "1");
						 Typeface myTypeface;
						 if(strFontType.equals("1")){
							 myTypeface = Typeface.createFromAsset(getAssets(), "fonts/lucida.ttf");
						 }
						 else if(strFontType.equals("2")){
							 myTypeface = Typeface.createFromAsset(getAssets(), "fonts/timesroman.ttf");
						 }
						 else if(strFontType.equals("3")){
							 myTypeface = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
						 }
						 else if(strFontType.equals("4")){
							 myTypeface = Typeface.createFromAsset(getAssets(), "fonts/mono.ttf");
						 }
						 else{
							 myTypeface = Typeface.createFromAsset(getAssets(), "fonts/lucida.ttf");	 
						 }
							 
						    // Starting at the window's root view means the action bar's views are
						    // covered along with the layout.
						    View rootView = findViewById(android.R.id.content).getRootView();
						   
						    
						    applyFontRecursively((ViewGroup) rootView, myTypeface);
				}
				private static String getSizeName(Context context) {
			        int screenLayout = context.getResources().getConfiguration().screenLayout;
			        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

			        String sizeName;
			        switch (screenLayout) {
			        case Configuration.SCREENLAYOUT_SIZE_SMALL:
			            sizeName = "small";
			            break;
			        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			            sizeName = "normal";
			            break;
			        case Configuration.SCREENLAYOUT_SIZE_LARGE:
			            sizeName = "large";
			            break;
			        case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			            sizeName = "xlarge";
			            break;
			        default:
			            sizeName = "undefined";
			        }
			        return sizeName;
			    }


			    @Override
				protected void onResume() {
					super.onResume();

					// Registering before unregistering avoids the exception unregisterReceiver
					// throws for a receiver that is not registered, and the final register leaves
					// exactly one registration for onPause to remove.
					registerReceiver(mNetworkStateIntentReceiver,
							mNetworkStateChangedFilter);
					unregisterReceiver(mNetworkStateIntentReceiver);
					registerReceiver(mNetworkStateIntentReceiver,
							mNetworkStateChangedFilter);
					
				}

				@Override
				protected void onPause() {
					super.onPause();

					unregisterReceiver(mNetworkStateIntentReceiver);
				}
				/**
				 * Walks the tree depth first and changes only views whose class is exactly
				 * TextView or Button, so subclasses of either keep their own typeface.
				 */
				void applyFontRecursively(ViewGroup viewGroup, Typeface myTypeface) {
					for (int i = 0; i < viewGroup.getChildCount(); i++) {
						View child = viewGroup.getChildAt(i);
						
						if (child instanceof ViewGroup){
							applyFontRecursively((ViewGroup) child, myTypeface);
						}
						else { 
							if(child!=null){
								if((child.getClass())==TextView.class){
								((TextView) child).setTypeface(myTypeface);
							}
								else if((child.getClass())==Button.class){
									((Button) child).setTypeface(myTypeface);
								}
								}
						}
					}
				}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

	    int id = item.getItemId();

	    // The home arrow behaves like the back button, matching the About screen.
	    if (id == android.R.id.home) {
	        onBackPressed();
	        return true;
	    }

	    return super.onOptionsItemSelected(item);
	}
}
