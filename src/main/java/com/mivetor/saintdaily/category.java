/*
 * Shows the wallpaper categories handed over in the launching intent as a list whose rows each
 * show a thumbnail, a "name(count)" title and a button that opens GalleryMainActivity for that
 * category. The category list and its name array are kept in static fields, so a recreated screen
 * (flagged by the "Go" extra) reuses them instead of reading the intent again. A connectivity
 * receiver, registered in onResume and removed in onPause, shows and loads the banner ad while a
 * network is available and the "InAppRemovedAds" preference is "0", and hides it otherwise. The
 * font picked by the "FontType" preference is applied to the window and to each row.
 */
package com.mivetor.saintdaily;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class category extends ListActivity {
	 private AppCompatDelegate mDelegate;
	 /**
	  * Walks the view tree depth-first; only views whose class is exactly TextView get the font,
	  * so subclasses such as Button or EditText keep their own typeface.
	  */
	 void applyFontRecursively(ViewGroup root,Typeface myFont) {
		    for (int i = 0; i < root.getChildCount(); i++) {
		        View child = root.getChildAt(i);
		        if (child instanceof ViewGroup)
		            applyFontRecursively((ViewGroup) child, myFont);
		        else if (child != null && child.getClass() == TextView.class) {
		            TextView tv = (TextView) child;
		            tv.setTypeface(myFont);
		        }
		    }
		}
    private BroadcastReceiver mNetworkStateIntentReceiver;
    private IntentFilter mNetworkStateChangedFilter;
    /**
     * Static, so these lists outlive the activity instance; when bReload is true onCreate skips
     * the intent and relies on them still being filled.
     */
    private static SQLiteDatabase db;
    private static final String LOGTAG = "NetworkListenerActivity";
    /**
     * True when the intent already holds "Go", meaning the screen is being rebuilt after
     * onSaveInstanceState.
     */
    private Boolean bReload = false;
    WallpaperManager wallManager;
    boolean flag = false;
    boolean bSet = false;
    private AdView adView;
    private String mTypeName = "Unknown";
    private String mSubtypeName = "Unknown";
    private boolean mAvailable = false;
    private RelativeLayout reAdview;
    Dialog dData;
    /**
     * "0" means ads are shown; any other stored value hides the banner and leaves adView unset.
     */
    private String strRemoveAds = "0";
	private ProgressDialog progressDialog;
	private static ArrayList<CategoryObject> arrList; 
	private static String[] arrWallList;
	Context oContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.setTitle("Wallpaper Categories");
		 try
		 {
		flag=true;
		setContentView(R.layout.categorywalllist);
		AppCompatDelegate delegate = getDelegate();
		 ActionBar actionBar = delegate.getSupportActionBar();
		 actionBar.setDisplayHomeAsUpEnabled(true);
		 ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#FFFFFF"));
		 actionBar.setBackgroundDrawable(colorDrawable) ;
		 oContext=this;
		 
		 
		 // getExtras() must return a bundle here, otherwise the exception lands in the catch below
		 // and the screen closes.
		 bReload = (getIntent().getExtras().containsKey("Go")) ? true : false;
			
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this.getBaseContext());
			 strRemoveAds = prefs.getString("InAppRemovedAds", "0");
			// The banner view is only looked up when ads are on; the receiver uses adView only
			// under the same check, so it is never touched while still null.
			if(strRemoveAds.equals("0"))
			 {
		adView = (AdView)this.findViewById(R.id.bannerAdView);
			 }
		 reAdview=(RelativeLayout)this.findViewById(R.id.reAdview);
        this.mNetworkStateChangedFilter = new IntentFilter();
        this.mNetworkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Reacts to each connectivity broadcast by showing and loading the banner, or hiding its
        // container when the network is down or ads are removed.
        mNetworkStateIntentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    mTypeName = networkInfo.getTypeName();
                    mSubtypeName = networkInfo.getSubtypeName();
                    mAvailable = networkInfo.isAvailable();
                    if(mAvailable==true)
            		{
            		if(strRemoveAds.equals("0"))
            		{
                        AdRequest adRequest = new AdRequest.Builder().build();
            			adView.loadAd(adRequest);
            			reAdview.setVisibility(View.VISIBLE);
                        
            		}
            		else
            		{
            			reAdview.setVisibility(View.GONE);
            		}
            		}
            		else
            		{
            			reAdview.setVisibility(View.GONE);
            		}
                  
                   
                }
            }
        };
       
       // On a fresh start, copies each category name into arrWallList in list order, so index i of
       // both arrays refers to the same category.
       if(bReload==false)
       {
		arrList=(ArrayList<CategoryObject>)getIntent().getSerializableExtra("CategoryList");
		List<String> collections = new ArrayList<String>();
		for (CategoryObject cc : arrList) {
			collections.add(cc.strCategory);
		}
		arrWallList = collections.toArray(new String[collections.size()]);
       }
       // The string array only gives the adapter its row count; getView reads the matching
       // CategoryObject from arrList by position.
       MyAdapter adapter = new MyAdapter(this, android.R.layout.simple_list_item_1,R.id.walltitle, arrWallList);
      
		setListAdapter(adapter); 
		
		  prefs = PreferenceManager.getDefaultSharedPreferences(category.this.getBaseContext());
		  // "1" to "4" select a bundled font, and any other value falls back to lucida, the same
		  // as "1".
		  String strFontType = prefs.getString("FontType", "1");
		  Typeface myfont=null;
		  if(strFontType.equals("1"))
		  {
			  myfont =Typeface.createFromAsset(getAssets(), "fonts/lucida.ttf");
		  }
		  else  if(strFontType.equals("2"))
		  {
			  myfont =Typeface.createFromAsset(getAssets(), "fonts/timesroman.ttf");
		  }
		  else  if(strFontType.equals("3"))
		  {
			  myfont =Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
		  }
		  else  if(strFontType.equals("4"))
		  {
			  myfont =Typeface.createFromAsset(getAssets(), "fonts/mono.ttf");
		  }
		  else
		  {
			  myfont =Typeface.createFromAsset(getAssets(), "fonts/lucida.ttf");
		  }
		  // Starts from the root view so every plain TextView in the window gets the chosen font,
		  // not only those in the list.
		  applyFontRecursively((ViewGroup)findViewById(android.R.id.content).getRootView(),myfont);
	
		 }
		 catch(Exception ex)
		 {
			 // Any failure during setup shows a toast and closes the screen.
			 Toast.makeText(getBaseContext(),"Error Showing Category List.", Toast.LENGTH_SHORT).show(); 
			 finish();
		 }
	}
	 public class MyAdapter extends ArrayAdapter<String>
	    {
	        public MyAdapter(Context context, int resource,
					int textViewResourceId, String[] objects)   
	        {
	          super(context, resource, textViewResourceId, objects);

	        }
	        
	        /**
	         * Scales to newHeight dp and keeps the aspect ratio; with newHeight 100, density 2 and
	         * a 400x800 bitmap, h is 200 and w is 200*400/800 = 100.
	         */
	        public Bitmap scaleDownBitmap(Bitmap photo, int newHeight, Context context) {
	            
	            final float densityMultiplier = context.getResources().getDisplayMetrics().density;        

	            int h= (int) (newHeight*densityMultiplier);
	            int w= (int) (h * photo.getWidth()/((double) photo.getHeight()));

	            photo = Bitmap.createScaledBitmap(photo, w, h, true);

	            return photo;
	        }
	        
	 
	         

			/**
			 * Inflates a new row for every call and ignores convertView, so the font and Picasso
			 * request are set up again each time a row scrolls in.
			 */
			@Override
	        public View getView(int position, View convertView, ViewGroup parent)
	        {
	            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            View row=inflater.inflate(R.layout.wallpapercategory, parent, false);  
	            try
	            {
	            ImageView imageView = (ImageView)row.findViewById(R.id.wall_image);
	           // The thumbnail request is skipped when the category name is null, leaving the
	           // image view empty.
	           if(arrList.get(position).strCategory!=null)
	     		{
	        	   Picasso.with(getContext()) 
	        		 .load(arrList.get(position).strFilePath)
	        		 .resize(220, 220)
	          		 .centerCrop()
	          		 .into(imageView);
	          		}
	           TextView title=(TextView)row.findViewById(R.id.walltitle);
	           // Shows the name followed by the count in brackets, e.g. a category "Angels" with
	           // iCount 12 reads "Angels(12)".
	           title.setText(arrList.get(position).strCategory+"("+String.valueOf(arrList.get(position).iCount)+")");
	           SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(category.this.getBaseContext());
			  String strFontType = prefs.getString("FontType", "1");
			  Typeface myfont=null;
			  if(strFontType.equals("1"))
			  {
				  myfont =Typeface.createFromAsset(getAssets(), "fonts/lucida.ttf");
			  }
			  else  if(strFontType.equals("2"))
			  {
				  myfont =Typeface.createFromAsset(getAssets(), "fonts/timesroman.ttf");
			  }
			  else  if(strFontType.equals("3"))
			  {
				  myfont =Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
			  }
			  else  if(strFontType.equals("4"))
			  {
				  myfont =Typeface.createFromAsset(getAssets(), "fonts/mono.ttf");
			  }
			  else
			  {
				  myfont =Typeface.createFromAsset(getAssets(), "fonts/lucida.ttf");
			  }

	           title.setTypeface(myfont);
	           Button btnSetWallPaper=(Button)row.findViewById(R.id.btnSetWallPaper);
	           // The category name travels on the button's tag and is read back in onClick as the
	           // "Type" extra for the gallery.
	           btnSetWallPaper.setTag(arrList.get(position).strCategory);
	           btnSetWallPaper.setOnClickListener(new View.OnClickListener() {
	        		
	        	    @Override
	        	    public void onClick(View v) {
	        	 startActivity(new Intent(category.this, GalleryMainActivity.class).putExtra("Type", String.valueOf(v.getTag())));

	        	    }
	        	});
	     		
	           
	            
	            
	            }
	            catch(Exception ex)
	            {
	            	   // On failure the row is still returned, possibly half filled, rather than
	            	   // ending the activity.
	            	   Toast.makeText(getBaseContext(),"Error Showing Category List.", Toast.LENGTH_SHORT).show(); 
	            }
	            
	            return row;
	        }
	    }
	 @Override
		public void onSaveInstanceState(Bundle savedInstanceState) {
		 bReload=savedInstanceState.getBoolean("bReload");
		 // Marks the intent so the recreated activity sets bReload and keeps the static lists
		 // instead of re-reading "CategoryList".
		 getIntent().putExtra("Go", true);
		 super.onSaveInstanceState(savedInstanceState);
	 }

	 @Override
	    protected void onResume() {
	        super.onResume();
	       
	        // By the end of these calls the receiver is registered once, matching the single
	        // unregister in onPause.
	        registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);
	        unregisterReceiver(mNetworkStateIntentReceiver);
	        registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);
	    }

	    @Override
	    protected void onPause() {
	        super.onPause();
	        unregisterReceiver(mNetworkStateIntentReceiver);
	      
	    }
		    
		/**
		 * Creates the AppCompat delegate once, on first use, and returns the same instance
		 * afterwards so onCreate gets its support action bar.
		 */
		private AppCompatDelegate getDelegate()
		 {
		 if (mDelegate == null) {
		 mDelegate = AppCompatDelegate.create(this, null);
		 }
		 return mDelegate;


		 }
		
		public boolean onOptionsItemSelected(MenuItem item) {
			 switch (item.getItemId()) {  
			    // The action bar's up arrow acts like the back button.
			    case android.R.id.home:
			    {   
			            onBackPressed();
			            return true;
			    }
			    default:
			        return super.onOptionsItemSelected(item);
			 }
			}
		

	    
}
