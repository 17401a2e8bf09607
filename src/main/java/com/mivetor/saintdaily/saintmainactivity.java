/*
 * Shows one saint's biography, which arrives in the starting intent, and fills the name, period,
 * narration and picture views. The bottom button opens a context menu to save the saint as today's
 * saint, add it to favourites, read it aloud, share it or fetch prayers. onCreate reads the intent
 * and preferences, fills the views, applies the chosen font and prepares ads and a network
 * receiver; onResume and onPause pair the speech engine with the receiver's registration. Saving
 * writes to the SaintDaily SQLite database and an external-storage image folder, and on newer
 * platforms may finish in onRequestPermissionsResult. A preference counter, shared by onCreate and
 * the ad listener, decides when an interstitial is shown.
 */
package com.mivetor.saintdaily;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.method.ScrollingMovementMethod;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * oSaint, strMode and strPatron are set once in onCreate and read by every menu action; the
 * database handle is opened and closed inside each action rather than kept open.
 */
public class saintmainactivity extends Activity {

    /**
     * Set to this activity in onCreate and used as the context for the interstitial, the progress
     * dialog and the permission dialog, so it must be set before any of those are built.
     */
    private static Context oContext;
    /**
     * Reassigned by openOrCreateDatabase at the start of each database action and closed before
     * that action returns.
     */
    public static SQLiteDatabase db;
    private ProgressDialog progressDialog;
    private FloatingActionButton fab;
    Button btnTranslatetoEnglish;
    /**
     * Replaced on every onResume and shut down in onPause and onBackPressed, so the menu's speech
     * action uses the engine created by the latest resume.
     */
    TextToSpeech ttlSpeech;

    /**
     * strMode decides whether the picture is read from a local file and whether the save menu is
     * offered; strPatron is half of the favourites key.
     */
    String strMode = "", strPatron = "";
    Saint oSaint;
    private String TAG = "PGGURU";
    private String mTypeName = "Unknown";
    private String mSubtypeName = "Unknown";
    /**
     * Updated by each connectivity broadcast; the banner is shown only while this is true and ads
     * are enabled.
     */
    private boolean mAvailable = false;
    private BroadcastReceiver mNetworkStateIntentReceiver;
    private IntentFilter mNetworkStateChangedFilter;
    private InterstitialAd mInterstitialAd;
    private static final String LOGTAG = "NetworkListenerActivity";
    private RelativeLayout reAdview;
    private AdView adView;
    /**
     * "0" means ads are on; any other stored value skips the banner and interstitial setup,
     * leaving adView and mInterstitialAd null.
     */
    private String strRemoveAds = "0";
    private String strCurrentEnglishText = "";

    /**
     * strCurrentSpeechText is both the text read aloud and the text shared.
     */
    private String strCurrentSpeechText = "", strTranslatedText = "",strToLanguage="English";
    private AppCompatDelegate mDelegate;
    /**
     * True when the next tap on the bottom button should show an interstitial; onAdClosed clears
     * it, so at most one is shown per screen.
     */
    private boolean showInterstitialAd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saint);

        ActionBar actionBar = getDelegate().getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));

        oContext = saintmainactivity.this;
        // getExtras is dereferenced directly, so the starting intent must carry at least one
        // extra.
        strMode = (String) getIntent().getExtras().get("Mode");
        strPatron = (String) getIntent().getExtras().get("Patron");
        oSaint = (Saint) getIntent().getSerializableExtra("SaintData");
        // Without a Patron extra the saint's own patron name is used, so the favourites query and
        // insert always get a value.
        if (strPatron == null) {
            strPatron = String.valueOf(oSaint.strPatronName);
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        strRemoveAds = sharedPref.getString("InAppRemovedAds", "0");

        if (strRemoveAds.equals("0")) {
            adView = (AdView) findViewById(R.id.bannerAdView);
            mInterstitialAd = newInterstitialAd();
            loadInterstitial();

            // The counter is advanced by onAdLoaded, 0 to 1 to 2 to 3 to 4 and then back to 1. A
            // fresh install (0) shows an ad on this screen, and afterwards only a screen opened
            // while the counter stands at 4 does, e.g. stored 2 means no interstitial here.
            int iInterstitialAdCounter = sharedPref.getInt("InterstitialAdCounter", 0);
            if (iInterstitialAdCounter == 0) {
                showInterstitialAd = true;
            } else {
                if (iInterstitialAdCounter == 4) {
                    showInterstitialAd = true;
                } else {
                    showInterstitialAd = false;
                }
            }
        }

        reAdview = (RelativeLayout) findViewById(R.id.reAdview);

        // register for network intent broadcasts
        mNetworkStateChangedFilter = new IntentFilter();
        mNetworkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Each connectivity broadcast reloads the banner when the network is available and ads are
        // on, and hides the banner container in every other case; adView is only touched when ads
        // are on, which is when it was assigned.
        mNetworkStateIntentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    NetworkInfo networkInfo =
                            intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    mTypeName = networkInfo.getTypeName();
                    mSubtypeName = networkInfo.getSubtypeName();
                    mAvailable = networkInfo.isAvailable();

                    if (mAvailable) {
                        if (strRemoveAds.equals("0")) {
                            AdRequest adRequest = new AdRequest.Builder()
                                    .build();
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

        TextView tvSaintName = (TextView) findViewById(R.id.txtSaintName);
        tvSaintName.setText(oSaint.strSaintName);

        TextView tvPeriodText = (TextView) findViewById(R.id.txtPeriodText);
        // An empty birth range shows "Period : Not Known"; any other value is appended after
        // "Period : ".
        String strPeriodText = (oSaint.strBirthRange.equals("")) ? "Period : Not Known" : "Period : " + oSaint.strBirthRange;
        tvPeriodText.setText(strPeriodText);

        String strSaintNarration = oSaint.strDescription + "\n\nPatron Of : " + oSaint.strPatronOf;
        TextView tvSaintNarration = (TextView) findViewById(R.id.txtSaintDescription);
        // Scrolling movement lets a long narration scroll inside the text view itself.
        tvSaintNarration.setMovementMethod(new ScrollingMovementMethod());
        tvSaintNarration.setText(strSaintNarration);
        strCurrentEnglishText = strSaintNarration;

        ImageView imgSaint = (ImageView) findViewById(R.id.imgSaint);
        Uri imageUri;
        // A path containing SaintTodayImage is the file written by the save action and is loaded
        // from disk only in TodaysSaint mode, otherwise nothing is loaded; any other value goes to
        // Picasso as a URL. Both routes resize to 400 by 400 with a centre crop.
        if (oSaint.strImage.contains("SaintTodayImage")) {
            if (strMode.equals("TodaysSaint") && oSaint.strImage != "") {
                File imgFile = new File(oSaint.strImage);
                imageUri = Uri.fromFile(imgFile);
                Picasso.with(this).load(imageUri).resize(400, 400).centerCrop().into(imgSaint);
            }
        } else {
            Picasso.with(this).load(oSaint.strImage).resize(400, 400).centerCrop().into(imgSaint);
        }

        // The spoken text replaces "St." with "Saint" so the engine reads the word, and unlike the
        // on-screen narration it adds the patron line only when that is non-empty.
        strCurrentSpeechText = "This is biography of " + oSaint.strSaintName + "\n\n" +
                oSaint.strDescription.replace("St.", "Saint");

        if (oSaint.strPatronOf.length() > 0)
            strCurrentSpeechText = strCurrentSpeechText +
                    "\n\nPatron Of : " + oSaint.strPatronOf;

        Button btnBottomToolBar = (Button) findViewById(R.id.btnAction);
        btnBottomToolBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The interstitial is shown before the menu opens; if it is not loaded yet,
                // showInterstitial starts another load instead.
                if (showInterstitialAd)
                    showInterstitial();

                // The tag set here is what onCreateContextMenu reads: only TodaysSaint mode gets
                // the menu tagged SaveSaint.
                if (strMode.equals("TodaysSaint"))
                    v.setTag("SaveSaint");
                else
                    v.setTag("");

                // Registering on each tap is harmless, and it has to happen before openContextMenu
                // can show a menu for this view.
                registerForContextMenu(v);
                openContextMenu(v);
            }
        });

        // Stored values "1" to "4" pick lucida, times roman, arial or mono; any other value keeps
        // the lucida default.
        String strFontType = sharedPref.getString("FontType", "1");
        String strFontPath = "fonts/lucida.ttf";

        if (strFontType.equals("1"))
            strFontPath = "fonts/lucida.ttf";
        else if (strFontType.equals("2"))
            strFontPath = "fonts/timesroman.ttf";
        else if (strFontType.equals("3"))
            strFontPath = "fonts/arial.ttf";
        else if (strFontType.equals("4"))
            strFontPath = "fonts/mono.ttf";

        // The font is applied from the window's root view so every plain TextView, not only the
        // three filled above, gets it.
        Typeface customFont = Typeface.createFromAsset(getAssets(), strFontPath);
        ViewGroup rootView = (ViewGroup) this
                .findViewById(android.R.id.content).getRootView();
        applyFontRecursively(rootView, customFont);


    }

    /**
     * Attached to the engine in onResume; when an utterance completes it replaces ttlSpeech with a
     * new engine and sets US English once that engine reports no error.
     */
    TextToSpeech.OnUtteranceCompletedListener listener = new TextToSpeech.OnUtteranceCompletedListener() {
        @Override
        public void onUtteranceCompleted(String utteranceId) {

            ttlSpeech = new TextToSpeech(
                    getApplicationContext(),
                    new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int status) {
                            if (status != TextToSpeech.ERROR)
                                ttlSpeech.setLanguage(Locale.US);
                        }
                    });

        }
    };

    @Override
    public void onBackPressed() {
        // The engine is stopped and shut down before leaving, so speech does not continue after
        // the screen closes.
        if (ttlSpeech != null) {
            ttlSpeech.stop();
            ttlSpeech.shutdown();
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {

        // A new engine is built on every resume because onPause shuts down the previous one;
        // setLanguage waits for onInit, since the engine is not ready when the constructor
        // returns.
        ttlSpeech = new TextToSpeech(
                getApplicationContext(),
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status != TextToSpeech.ERROR) {
                            ttlSpeech.setLanguage(Locale.US);
                        }
                    }
                });
        ttlSpeech.setOnUtteranceCompletedListener(listener);


        super.onResume();

        // After this register, unregister and register sequence the receiver is registered once,
        // matching the single unregister in onPause.
        registerReceiver(mNetworkStateIntentReceiver,
                mNetworkStateChangedFilter);
        unregisterReceiver(mNetworkStateIntentReceiver);
        registerReceiver(mNetworkStateIntentReceiver,
                mNetworkStateChangedFilter);
    }

    @Override
    protected void onPause() {
        // Shutting down here frees the engine whenever the screen leaves the foreground; the next
        // onResume builds a fresh one.
        if (ttlSpeech != null) {
            ttlSpeech.stop();
            ttlSpeech.shutdown();
        }

        super.onPause();
        // Pairs with the registration in onResume; the receiver is not registered while paused.
        unregisterReceiver(mNetworkStateIntentReceiver);
    }

    /**
     * Returns true when any network reported with type name WIFI or MOBILE, compared without case,
     * is connected; networks of any other type are ignored.
     */
    private boolean haveNetworkConnection() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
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
     * Walks the view tree depth-first; the exact class check means subclasses such as Button or
     * EditText keep their own typeface, and only plain TextView instances change.
     */
    void applyFontRecursively(ViewGroup vg, Typeface customFont) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup)
                applyFontRecursively((ViewGroup) child, customFont);
            else if (child != null) {
                if (child.getClass() == TextView.class)
                    ((TextView) child).setTypeface(customFont);
            }
        }
    }

    /**
     * The tag is read with toString, so the view needs a non-null tag; the bottom button sets one
     * on every tap before opening the menu.
     */
    @Override
    public void onCreateContextMenu(
            ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();

        // choose the context menu based on the tag of the button
        if (v.getTag().toString().equals("SaveSaint"))
            inflater.inflate(R.menu.mnuscreenaction, menu);
        else
            inflater.inflate(R.menu.mnunosavescreenaction, menu);
    }

    /**
     * Created lazily with no callback on first use; onCreate uses it to reach the support action
     * bar and turn on the up arrow.
     */
    private AppCompatDelegate getDelegate() {
        if (mDelegate == null) {
            mDelegate = AppCompatDelegate.create(this, null);
        }
        return mDelegate;
    }

    /**
     * Builds an interstitial bound to oContext and the string-resource ad unit; the listener
     * chains a fresh ad after each close and advances the shared display counter on each load.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(oContext);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
                showInterstitialAd = false;
                mInterstitialAd = newInterstitialAd();
                loadInterstitial();
            }

            @Override
            public void onAdLoaded() {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                int iInterstitialAdCounter = sharedPref.getInt("InterstitialAdCounter", 0);
                if (iInterstitialAdCounter == 4) {
                    iInterstitialAdCounter = 1;
                } else {
                    iInterstitialAdCounter = iInterstitialAdCounter + 1;
                }

                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt("InterstitialAdCounter", iInterstitialAdCounter);
                editor.commit();
            }
        });
        return interstitialAd;
    }

    /**
     * Shows only a loaded ad; otherwise it starts a load and the tap continues straight to the
     * menu.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            loadInterstitial();

        }
    }

    /**
     * Loads into whatever mInterstitialAd currently holds, so it must be assigned first, as
     * onCreate and onAdClosed do.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // ps1 saves this saint as today's saint, keyed by the current day and month.
        if ((item.getTitleCondensed().toString()).equals("ps1")) {

            Calendar date = Calendar.getInstance();
            int iDate = date.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH counts from 0, hence the +1; the key is day then month without zero
            // padding, e.g. 5 March gives "5-3".
            int iMonth = date.get(Calendar.MONTH) + 1;
            String strDateMonth = String.valueOf(iDate) + "-" + String.valueOf(iMonth);
            db = openOrCreateDatabase("SaintDaily", SQLiteDatabase.OPEN_READWRITE, null);
            // A non-zero count means a saint has already been saved for today, and nothing is
            // replaced.
            String dbquerysaint = "Select SaintID,SaintName,BirthRange,Description, PatronName,PatronOf from TodaySaint" + " where DayMonth = '" + strDateMonth + "'";
            Cursor rec = db.rawQuery(dbquerysaint, null);

            int iCount = rec.getCount();
            rec.close();
            if (iCount == 0) {
                String baseDir1 = Environment.getExternalStorageDirectory().toString();
                // Removing the fixed server prefix from the image URL leaves the file name to use
                // inside the SaintTodayImage folder.
                String strSaintImageFile1 = oSaint.strImage.replace("http://saintmedia.example/Images/AllSaintImages/", "");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Without the permission a request is made and the code still falls through to
                    // insert the row below; onRequestPermissionsResult then clears the folder and
                    // the other rows and writes the picture.
                    if (!checkIfAlreadyhavePermission()) {
                        requestForSpecificPermission();
                    } else {
                        File mediaStorageDir1 = new File(baseDir1 + "/SaintTodayImage");
                        mediaStorageDir1.mkdirs();

                        // Every earlier file in the folder is removed, so it holds only the image
                        // saved now.
                        for (File file : mediaStorageDir1.listFiles()) {
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        // Clearing the table before the insert below leaves only the saint saved
                        // now.
                        db.execSQL("Delete from TodaySaint");

                        ImageView imgSaintImage = (ImageView) findViewById(R.id.imgSaint);
                        // The picture already on screen is re-encoded as JPEG at quality 100
                        // instead of downloading it again; without a picture only the text is
                        // kept.
                        File fileSaintImage1 = new File(mediaStorageDir1, strSaintImageFile1);
                        try {
                            // A failure here, such as the view holding no bitmap, is only printed;
                            // the row is still inserted below with the image path.
                            Bitmap bmSaintImage = ((BitmapDrawable) imgSaintImage.getDrawable()).getBitmap();
                            FileOutputStream out = new FileOutputStream(fileSaintImage1);
                            bmSaintImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                            out.close();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    File mediaStorageDir1 = new File(baseDir1 + "/SaintTodayImage");
                    mediaStorageDir1.mkdirs();

                    for (File file : mediaStorageDir1.listFiles()) {
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    db.execSQL("Delete from TodaySaint");

                    ImageView imgSaintImage = (ImageView) findViewById(R.id.imgSaint);
                    File fileSaintImage1 = new File(mediaStorageDir1, strSaintImageFile1);
                    try {
                        Bitmap bmSaintImage = ((BitmapDrawable) imgSaintImage.getDrawable()).getBitmap();
                        FileOutputStream out = new FileOutputStream(fileSaintImage1);
                        bmSaintImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The stored SaintImage path contains SaintTodayImage, which is how onCreate later
                // recognises a local file to load.
                ContentValues cv = new ContentValues();
                cv.put("SaintID", oSaint.iSaintID);
                cv.put("SaintName", oSaint.strSaintName);
                cv.put("BirthRange", oSaint.strBirthRange);
                cv.put("Description", oSaint.strDescription);
                cv.put("PatronName", oSaint.strPatronName);
                cv.put("PatronOf", oSaint.strPatronOf);
                cv.put("DayMonth", strDateMonth);
                String baseDir = Environment.getExternalStorageDirectory().toString();
                String strSaintImageFile = oSaint.strImage.replace("http://saintmedia.example/Images/AllSaintImages/", "");

                cv.put("SaintImage", baseDir + "/SaintTodayImage/" + strSaintImageFile);

                db.insert("TodaySaint", null, cv);
                db.close();

                Toast.makeText(getBaseContext(), "Saint Biography has been saved for viewing later.", Toast.LENGTH_SHORT).show();
            } else {
                db.close();
                Toast.makeText(getBaseContext(), "Saint Biography has been saved already.", Toast.LENGTH_SHORT).show();
            }

        } else if ((item.getTitleCondensed().toString()).equals("ps2")) {
            db = openOrCreateDatabase("SaintDaily", SQLiteDatabase.OPEN_READWRITE, null);

            // A saint is a favourite per patron: the same SaintID may appear once for each patron,
            // and an existing pair is only reported.
            String dbquery = "Select SaintID from SaintFavourites where SaintID = " + oSaint.iSaintID + " and Patron=?";
            Cursor recP = db.rawQuery(dbquery, new String[]{strPatron});

            int iCount = recP.getCount();
            recP.close();
            if (iCount == 0) {
                ContentValues cv = new ContentValues();
                cv.put("SaintID", oSaint.iSaintID);
                cv.put("Patron", strPatron);
                db.insert("SaintFavourites", null, cv);
                db.close();
                Toast.makeText(getBaseContext(), "Saint is entered in the Favourites list.", Toast.LENGTH_SHORT).show();
            } else {
                db.close();
                Toast.makeText(getBaseContext(), "Saint already exists in the Favourites list", Toast.LENGTH_SHORT).show();
            }
        } else if ((item.getTitleCondensed().toString()).contains("ps3")) {
            // The rate of 0.7 is slower than the normal rate of 1.0.
            ttlSpeech.setSpeechRate(0.7f);
            if (strCurrentSpeechText.length() >= 3900) {
                // split long text at spaces into chunks of about 3900 characters for the speech engine
                ArrayList<String> arrList = new ArrayList<String>();
                int iLength = strCurrentSpeechText.length();
                int iQuotients = iLength / 3900;
                int iRemainder = iLength % 3900;

                // Example: 8000 characters give 2 full parts plus a remainder of 200, so 3 chunks.
                // The first cut is the first space at or after 3900, say 3905; the next search
                // starts at 3905 + 3900 = 7805 and finds, say, 7810; 7810 + 3900 is beyond 8000,
                // so the last chunk runs to the end.
                int iNumofItems = iQuotients + (iRemainder == 0 ? 0 : 1);
                int iFrom = 0;

                int iTo = strCurrentSpeechText.indexOf(" ", 3900);
                // When no space follows, the cut is the end of the text.
                if (iTo < 0)
                    iTo = iLength;

                for (int i = 1; i <= iNumofItems; i++) {
                    arrList.add(strCurrentSpeechText.substring(iFrom, iTo));
                    iFrom = iTo;
                    iTo = iTo + 3900;
                    if (iTo < iLength)
                        iTo = strCurrentSpeechText.indexOf(" ", iTo);
                    else
                        iTo = iLength;
                    if (iTo < 0)
                        iTo = iLength;
                }

                for (int i = 0; i < arrList.size(); i++) {
                    // QUEUE_ADD plays the chunks one after another after anything already queued.
                    ttlSpeech.speak(arrList.get(i), TextToSpeech.QUEUE_ADD, null);
                }
            } else {
                // QUEUE_FLUSH drops any speech in progress and starts this text at once.
                ttlSpeech.speak(strCurrentSpeechText, TextToSpeech.QUEUE_FLUSH, null);
            }
        } else if ((item.getTitleCondensed().toString()).contains("ps4")) {
            // The shared text is the spoken version, so "St." already reads "Saint" and the patron
            // line appears only when it is set.
            String strShareText=strCurrentSpeechText;
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, oSaint.strSaintName + " - biography from Saint Daily App");
            sendIntent.putExtra(Intent.EXTRA_TEXT, strShareText + "\n\n App Name : Saint Daily \n Link: https://play.google.com/store/apps/details?id=com.mivetor.saintdaily&hl=en ");
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        } else if ((item.getTitleCondensed().toString()).contains("ps5")) {
            // The network is checked before the progress dialog opens; the dialog is handed to
            // GetSaintsFromLive together with the saint's id and name joined by a comma.
            if (haveNetworkConnection()) {
                progressDialog = ProgressDialog.show(oContext, "Please Wait...", "Loading Prayers", true);
                new GetSaintsFromLive("GetSaintPrayers", strPatron, String.valueOf(oSaint.iSaintID) + "," + oSaint.strSaintName, saintmainactivity.this, progressDialog, null, null, null);
            } else {
                Toast.makeText(getBaseContext(), "No network found.", Toast.LENGTH_SHORT).show();
            }
        }

        // Every branch falls through to the superclass result instead of returning true itself.
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate acts like Back, so speech is shut down as well.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * True only when external-storage write access has been granted.
     */
    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestForSpecificPermission() {
        // Request code 101 is the only case onRequestPermissionsResult handles itself.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 101:
                // On grant this finishes the ps1 save that was waiting for permission; an empty
                // result array counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String baseDir1 = Environment.getExternalStorageDirectory().toString();
                    String strSaintImageFile1 = oSaint.strImage.replace("http://saintmedia.example/Images/AllSaintImages/", "");

                    File mediaStorageDir1 = new File(baseDir1 + "/SaintTodayImage");
                    mediaStorageDir1.mkdirs();

                    // The folder is cleared again so the only file left is the one written below.
                    for (File file : mediaStorageDir1.listFiles()) {
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    db = openOrCreateDatabase("SaintDaily", SQLiteDatabase.OPEN_READWRITE, null);
                    // The save inserted this saint's row before asking, so only the other rows go.
                    db.delete("TodaySaint", "SaintID <> ?", new String[]{String.valueOf(oSaint.iSaintID)});
                    db.close();

                    ImageView imgSaintImage = (ImageView) findViewById(R.id.imgSaint);
                    File fileSaintImage1 = new File(mediaStorageDir1, strSaintImageFile1);
                    try {
                        Bitmap bmSaintImage = ((BitmapDrawable) imgSaintImage.getDrawable()).getBitmap();
                        FileOutputStream out = new FileOutputStream(fileSaintImage1);
                        bmSaintImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On denial the row stays saved but no picture is written; the dialog lets the
                    // user ask again.
                    ShowDialog("Dear User , Permission required only to download saint image and to access it in offline mode");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }


    }

    /**
     * Built on oContext, so it needs onCreate to have run; the positive button only dismisses.
     */
    private void ShowDialog(String sMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(oContext);
        builder.setMessage(sMsg);
        builder.setCancelable(true);

        builder.setPositiveButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // Request Again sends the same request code 101, so the answer comes back to
        // onRequestPermissionsResult.
        builder.setNegativeButton(
                "Request Again",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        requestForSpecificPermission();
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
