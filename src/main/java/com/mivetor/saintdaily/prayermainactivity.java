/*
 * Shows one prayer passed in the PrayerData extra, reads it aloud with the platform text-to-speech
 * engine, and lets the user share it. onCreate fills the title and scrollable description, builds
 * a spoken version of the text, applies the FontType font and sets up the same connectivity-driven
 * ad receiver as the list screen. The speech button opens a context menu whose items are told
 * apart by their condensed titles: one speaks the text, splitting long text into pieces, and the
 * other sends it through a share chooser. A speech engine is created in onResume and is stopped
 * and shut down in onPause and in onBackPressed.
 */
package com.mivetor.saintdaily;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Locale;

public class prayermainactivity extends Activity {
	public static SQLiteDatabase db;
	private AdView adView;
	private RelativeLayout reAdview;
	String strMode = "";
	private FloatingActionButton fab;
	private IntentFilter mNetworkStateChangedFilter;
    private BroadcastReceiver mNetworkStateIntentReceiver;
    private static final String LOGTAG = "NetworkListenerActivity";
    private Context oContext;
    private AppCompatDelegate mDelegate;
	private ProgressDialog progressDialog;
	String strSaintName = "";
    Prayer oPrayer;
    private String TAG ="PGGURU";
    Button btnTranslatetoEnglish;
    private String mTypeName = "Unknown";
    private String mSubtypeName = "Unknown";
    private boolean mAvailable = false; 
    private String strRemoveAds = "0"; 
    /**
     * Raw prayer description, set in onCreate.
     */
    private String strCurrentEnglishText = "";
    /**
     * Text with the title prefix and word replacements applied. It is used for both speaking and
     * sharing.
     */
    private String strCurrentSpeechText = "";
    private String strTranslatedText = "";
    private String strToLanguage = "English";
    TextToSpeech ttlSpeech;

    /**
     * After an utterance finishes, a new engine is built and assigned to ttlSpeech in place of the
     * current one. Its init callback sets US English unless initialisation reported ERROR. No
     * completion listener is set on the new engine here.
     */
    TextToSpeech.OnUtteranceCompletedListener listener = new TextToSpeech.OnUtteranceCompletedListener(){
        @Override
        public void onUtteranceCompleted(String utteranceId) {
            ttlSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener(){
                @Override
                public void onInit(int status) {
                    if(status != TextToSpeech.ERROR) {
                        ttlSpeech.setLanguage(Locale.US);
                    }
                }
            });
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prayer);
        ActionBar ab = getDelegate().getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
		setTitle("Prayer");
		oContext = this;
		// These keys match those put by the prayer list's expand button, and Mode and SaintName
		// are passed through unchanged.
		strMode = (String) getIntent().getExtras().get("Mode");
		strSaintName = (String) getIntent().getExtras().get("SaintName");
		oPrayer = (Prayer) getIntent().getSerializableExtra("PrayerData");
		
		// Computes the screen diagonal in inches from pixel counts and dpi. For example, 1080x1920
		// px at 440 dpi gives about 2.45 by 4.36 inches, a diagonal of about 5.0, so LargeAppTheme
		// is applied only from 6.5 inches up.
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    float yInches= metrics.heightPixels/metrics.ydpi;
	    float xInches= metrics.widthPixels/metrics.xdpi;
	    double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);
	    if (diagonalInches>=6.5){
	        setTheme(R.style.LargeAppTheme);
	    }

        // Same ad rules as the list screen. adView is looked up only when InAppRemovedAds is "0",
        // and the receiver reads it only under that same check.
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        strRemoveAds = sharedpreferences.getString("InAppRemovedAds", "0");
        if(strRemoveAds.equals("0")) {
            adView = (AdView) findViewById(R.id.bannerAdView);
        }
        reAdview = (RelativeLayout) findViewById(R.id.reAdview);
        mNetworkStateChangedFilter = new IntentFilter();
        mNetworkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkStateIntentReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    mTypeName = networkInfo.getTypeName();
                    mSubtypeName = networkInfo.getSubtypeName();
                    mAvailable = networkInfo.isAvailable();
                    if(mAvailable) {
                        if(strRemoveAds.equals("0")) {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            adView.loadAd(adRequest);
                            reAdview.setVisibility(View.VISIBLE);
                        } else {
                            reAdview.setVisibility(View.GONE);
                        }
                    } else {
                        reAdview.setVisibility(View.GONE);
                    }
                }
            }
        };
        strCurrentEnglishText = oPrayer.strPrayerDesc;
        // The replacements are plain substring swaps, applied to both title and description: "St."
        // becomes "Saint", and "OUR", "TO" and "OF" become "Our", "To" and "of". They also apply
        // inside longer uppercase words.
        strCurrentSpeechText  = "Prayer title is " + oPrayer.strPrayerSubject.replace("St." , "Saint").replace("OUR" , "Our").replace("TO" , "To").replace("OF" , "of") + "\n\n" + oPrayer.strPrayerDesc.replace("St." , "Saint").replace("OUR" , "Our").replace("TO" , "To").replace("OF" , "of");
        TextView txtPeriodText = (TextView) findViewById(R.id.txtPeriodText);
        txtPeriodText.setText("Title : " + oPrayer.strPrayerSubject);
		TextView txtSaintDescription = (TextView) findViewById(R.id.txtSaintDescription);
		txtSaintDescription.setMovementMethod(new ScrollingMovementMethod());
        txtSaintDescription.setText(oPrayer.strPrayerDesc);
        // The button registers itself for a context menu when clicked and opens it at once, so a
        // normal tap shows the menu. The chosen item is handled in onContextItemSelected.
        Button btnSpeech = (Button) findViewById(R.id.btnAction);
        btnSpeech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerForContextMenu(v);
                openContextMenu(v);
            }
        });

        // FontType maps "1" to lucida, "2" to times roman, "3" to arial and "4" to mono. A missing
        // value defaults to "1", and unknown values fall back to lucida.
        String sFontPath;
        SharedPreferences oDefaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String sFontType = oDefaultSharedPreferences.getString("FontType", "1");
        if(sFontType.equals("1")) {
            sFontPath = "fonts/lucida.ttf";
        } else if(sFontType.equals("2")) {
            sFontPath = "fonts/timesroman.ttf";
        } else if(sFontType.equals("3")) {
            sFontPath = "fonts/arial.ttf";
        } else if(sFontType.equals("4")) {
            sFontPath = "fonts/mono.ttf";
        } else {
            sFontPath = "fonts/lucida.ttf";
        }
        Typeface typeface = 	Typeface.createFromAsset(getAssets(), sFontPath);
        View v = findViewById(android.R.id.content).getRootView();
        // In this activity only plain TextViews receive the font, so buttons keep their default
        // typeface.
        applyFontRecursively((ViewGroup) v, typeface);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onPause shuts the engine down, so each resume starts a fresh one.
        ttlSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener(){
            @Override
            public void onInit(int status) {
                if(status != TextToSpeech.ERROR) {
                    ttlSpeech.setLanguage(Locale.US);
                }
            }
        });
        ttlSpeech.setOnUtteranceCompletedListener(listener);
		registerReceiver(mNetworkStateIntentReceiver,mNetworkStateChangedFilter);
		unregisterReceiver(mNetworkStateIntentReceiver);
		registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);
	}

	@Override
	protected void onPause() {
		// Pausing stops and shuts down the engine. onResume creates a new one.
		if(ttlSpeech != null) {
			ttlSpeech.stop();
			ttlSpeech.shutdown();
		}
		super.onPause();
		unregisterReceiver(mNetworkStateIntentReceiver);
	}
	
	/**
	 * Returns true when any network whose type name is WIFI or MOBILE, compared ignoring case,
	 * reports isConnected. Other network types are not counted.
	 */
	private boolean haveNetworkConnection() {
	    boolean haveConnectedWifi = false;
	    boolean haveConnectedMobile = false;

	    ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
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
	
	/**
	 * Depth-first walk that changes only views whose class is exactly TextView. Subclasses,
	 * including Button, are skipped.
	 */
	void applyFontRecursively(ViewGroup viewTree, Typeface typeface) {
        for (int i = 0; i < viewTree.getChildCount(); i++) {
            View child = viewTree.getChildAt(i);
            if (child instanceof ViewGroup) {
                applyFontRecursively((ViewGroup) child, typeface);
            }
            else {
                if (child != null) {
                    if (child.getClass() == TextView.class) {
                        ((TextView) child).setTypeface(typeface);
                    }
                }
            }
        }
    }

	/**
	 * Builds the Listen and Share choices from mnuprayeraction. They are matched later by their
	 * condensed titles.
	 */
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mnuprayeraction, menu);
    }

    /**
     * Creates one AppCompatDelegate per activity on first use. Here it is used only to reach a
     * support action bar on this plain Activity.
     */
    private AppCompatDelegate getDelegate() {
        if(mDelegate == null)
            mDelegate = AppCompatDelegate.create(this, null);
        return mDelegate;
    }

	/**
	 * Stops any speech and releases the engine before leaving, so reading does not continue after
	 * back is pressed.
	 */
	@Override
	public void onBackPressed() {
        if(ttlSpeech != null) {
            ttlSpeech.stop();
            ttlSpeech.shutdown();
        }
		super.onBackPressed();
	}
	
	/**
	 * Items are chosen by substring in the condensed title: "es1" speaks the prayer and "es2"
	 * shares it. Every path, including unknown items, returns the superclass result.
	 */
	@Override
    public boolean onContextItemSelected(MenuItem item) {
		if(item.getTitleCondensed().toString().contains("es1")) { //Listen pray
	        // A rate of 0.7 is slower than the normal rate of 1.0.
	        ttlSpeech.setSpeechRate(0.7f);
			// Long text is cut into pieces that end at the first space at or after each
			// 3900-character mark, or at the end when no space follows. The pieces are queued
			// with QUEUE_ADD so they play in order. The piece count rounds up: 8000 characters
			// gives 8000/3900 = 2 with remainder 200, so 3 pieces.
			if(strCurrentSpeechText.length() >= 3900) {
                int iTotalTextLength = strCurrentSpeechText.length();
                int iStartPoint = 0;
                int iEndPoint = strCurrentSpeechText.indexOf(" ",3900);
                if (iEndPoint < 0) iEndPoint = iTotalTextLength;
                ArrayList<String> alistTexttoSpeak = new ArrayList<String>();
                int loop = iTotalTextLength / 3900 + (iTotalTextLength % 3900 == 0 ? 0 : 1);
                for(int i=1;i<=loop;i++) {
                    alistTexttoSpeak.add(strCurrentSpeechText.substring(iStartPoint, iEndPoint));
                    // substring excludes its end index, so every piece after the first begins with
                    // the space the previous piece stopped at.
                    iStartPoint = iEndPoint;
                    // Once the next 3900-character mark reaches the text length, the end becomes
                    // the text end. An indexOf miss of -1 is mapped to the end on the next line.
                    iEndPoint = iEndPoint+3900<iTotalTextLength?strCurrentSpeechText.indexOf(" ", iEndPoint+3900):iTotalTextLength;
                    if (iEndPoint < 0) iEndPoint = iTotalTextLength;
                }
                for(int i=0;i<alistTexttoSpeak.size();i++) {
                    ttlSpeech.speak(alistTexttoSpeak.get(i), TextToSpeech.QUEUE_ADD, null);
                }
            } else {
                // Text under 3900 characters is spoken in one call. QUEUE_FLUSH drops anything
                // still queued or playing first.
                ttlSpeech.speak(strCurrentSpeechText, TextToSpeech.QUEUE_FLUSH, null);
            }
		}
		else if(item.getTitleCondensed().toString().contains("es2")) { //Share
			// Shares the speech version, so the "Prayer title is" prefix and the word replacements
			// also appear in the shared text.
			String strTexttoShare = strCurrentSpeechText;
			Intent oIntShareApp = new Intent (android.content.Intent.ACTION_SEND);
	        oIntShareApp.setType("text/plain");
	        oIntShareApp.putExtra(Intent.EXTRA_SUBJECT, strSaintName + " - Prayer from Saint Daily App");
	        // Body is the prayer text followed by the app name and its store page address.
	        oIntShareApp.putExtra(Intent.EXTRA_TEXT, strTexttoShare + "\n\n" + " App Name : " + "Saint Daily" + " \n Link: https://play.google.com/store/apps/details?id=com.mivetor.saintdaily&hl=en " );
			startActivity(Intent.createChooser(oIntShareApp, "Share via"));
		}
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
