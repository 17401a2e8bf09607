/*
 * Shows today's saint on the home screen. onCreateView inflates the layout, builds a connectivity
 * receiver and calls LoadTodaysSaint. LoadTodaysSaint reads today's row from the local SaintDaily
 * database; when there is none and a network is up, it hands the views to GetSaintsFromLive
 * instead. The "FontType" preference picks an asset font, which applyFontRecursively applies on
 * create and again on each resume, sized from "FontSize" or the screen diagonal. Ads show only
 * while "InAppRemovedAds" is "0" and the network is available; onResume registers the receiver and
 * onPause unregisters it, so the two must stay paired.
 */
package com.mivetor.saintdaily;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Calendar;

public class HomeFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Host activity, set in onAttach and cleared in onDetach; onButtonPressed forwards only while
     * it is non-null.
     */
    private OnFragmentInteractionListener mListener;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Values travel in the arguments Bundle rather than fields because the system recreates
        // fragments through the empty constructor and restores only the arguments.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was created with the plain constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    private Button fab;
    /**
     * Root of the inflated layout; every findViewById in this class goes through it, so it must be
     * set before LoadTodaysSaint or the receiver runs.
     */
    View oMainView;
    public ProgressDialog progressDialog;
    /**
     * Host activity captured in onCreateView; used for the database, toasts, preferences and
     * receiver registration.
     */
    Context oContext;
    private RelativeLayout reAdview;
    private AdView adView;
    private IntentFilter mNetworkStateChangedFilter;
    private BroadcastReceiver mNetworkStateIntentReceiver;
    private static final String LOGTAG = "NetworkListenerActivity";
    private String mTypeName = "Unknown";
    private String mSubtypeName = "Unknown";
    private boolean mAvailable = false;
    /**
     * Copy of the "InAppRemovedAds" preference: "0" keeps ads, "1" makes RemoveAds destroy the
     * banner and hide its area.
     */
    private String strRemoveAds="0";
    private String strDay = "";
    private String strCurrentAddress;
    /**
     * Static, so one handle is shared by every instance; LoadTodaysSaint opens it and closes it on
     * both of its paths.
     */
    public static SQLiteDatabase db;
    LocationManager locationManager;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_home, container, false);
        try {
            oMainView = view;
            oContext = getActivity();
            // Held final so the receiver below can re-read the ad flag on each connectivity
            // change.
            final SharedPreferences SPInApp = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
            strRemoveAds = SPInApp.getString("InAppRemovedAds", "0");
            strDay = "";
            Calendar c = Calendar.getInstance();
            strDay = String.valueOf(c.get(Calendar.DAY_OF_YEAR));
            // The banner is looked up only when ads are not removed; otherwise adView stays null,
            // which the receiver and RemoveAds check before use.
            if (strRemoveAds.equals("0")){
                adView = (AdView)oMainView.findViewById(R.id.bannerAdView);
            }
            reAdview = (RelativeLayout)oMainView.findViewById(R.id.reAdview);
            mNetworkStateChangedFilter = new IntentFilter();
            mNetworkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Reacts to connectivity broadcasts; it is registered only between onResume and
            // onPause.
            mNetworkStateIntentReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                        mTypeName = networkInfo.getTypeName();
                        mSubtypeName = networkInfo.getSubtypeName();
                        mAvailable = networkInfo.isAvailable();
                        // On an available network it retries the saint load only if the quote text
                        // still contains "No network found", then shows or drops ads from a fresh
                        // read of the preference, since the flag may change while the fragment is
                        // open.
                        if (mAvailable == true) {
                            String strSaint = ((TextView) oMainView.findViewById(R.id.txtQuoteText)).getText().toString();
                            if (strSaint.contains("No network found")) {
                                LoadTodaysSaint();
                            }
                            strRemoveAds = SPInApp.getString("InAppRemovedAds", "0");
                            if (strRemoveAds.equals("0")) {
                                AdRequest adRequest = new AdRequest.Builder().build();
                                if (adView != null) {
                                    adView.loadAd(adRequest);
                                }
                                reAdview.setVisibility(View.VISIBLE);
                            } else {
                                if (adView != null) {
                                    adView.destroy();
                                }
                                reAdview.setVisibility(View.GONE);
                            }
                        } else {
                            // Without an available network the ad area is hidden whatever the ad
                            // flag says.
                            reAdview.setVisibility(View.GONE);
                        }
                    }
                }
            };
            LoadTodaysSaint();
            // FontType "1" to "4" picks lucida, timesroman, arial or mono from the assets; any
            // other value keeps the lucida default.
            String strFontType = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()).getString("FontType", "1");
            String strFontNameWithPath = "fonts/lucida.ttf";
            if (strFontType.equals("1"))
                strFontNameWithPath = "fonts/lucida.ttf";
            else if (strFontType.equals("2"))
                strFontNameWithPath = "fonts/timesroman.ttf";
            else if (strFontType.equals("3"))
                strFontNameWithPath = "fonts/arial.ttf";
            else if (strFontType.equals("4"))
                strFontNameWithPath = "fonts/mono.ttf";
            Typeface oFont = Typeface.createFromAsset(getActivity().getAssets(), strFontNameWithPath);
            // getRootView climbs from frMain to the top of its hierarchy, so every plain text
            // view, button and edit text under that root is restyled.
            ViewGroup vg = (ViewGroup)oMainView.findViewById(R.id.frMain).getRootView();
            applyFontRecursively(vg,oFont);
        }
        catch (Exception ex){
            Toast.makeText(oContext, "Error Launching Screen.", Toast.LENGTH_LONG).show();
        }
        return view;
    }
    /**
     * Fills the saint views for today. The key is day-month with a 1-based month, so 5 March gives
     * "5-3", matched against TodaySaint.DayMonth. With no row it clears the image folder and, when
     * connected, starts a fetch; offline it only toasts. With rows it builds a Saint, wires the
     * button and sets the text, image and font.
     */
    private void LoadTodaysSaint(){
        Calendar c = Calendar.getInstance();
        String strDayMonth = String.valueOf(c.get(Calendar.DAY_OF_MONTH)) + "-" +
                String.valueOf(c.get(Calendar.MONTH) + 1);
        db = oContext.openOrCreateDatabase("SaintDaily", Context.MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("Select SaintID," +
                "SaintName," +
                "BirthRange," +
                "Description, " +
                "PatronName," +
                "PatronOf," +
                "SaintImage " +
                "from TodaySaint where DayMonth = '" + strDayMonth + "'", null);
        // Cursor and database are closed before the fetch path so the shared handle is not left
        // open.
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            // No local entry for today: clear cached images and fetch from the server
            File myDirectory;
            // Deletes every file in the SaintTodayImage folder on external storage before a fetch;
            // mkdirs creates the folder if needed, and listFiles returns null when it cannot be
            // read, which the check skips.
            String root = Environment
                    .getExternalStorageDirectory().toString();
            myDirectory = new File(root + "/SaintTodayImage");
            myDirectory.mkdirs();
            File[] children = myDirectory.listFiles();
            if (children != null){
                for (File f : myDirectory.listFiles()) {
                    if (f.exists())
                    {
                        f.delete();
                    }
                }
            }
            // Offline, the method returns with the views unchanged.
            if (haveNetworkConnection() == false) {
                Toast.makeText(oContext,"No network found.",Toast.LENGTH_SHORT).show();
                return;
            }
            CircleImageView profilePic = (CircleImageView)oMainView.findViewById(R.id.list_image);
            fab = (Button)oMainView.findViewById(R.id.fab);
            TextView textAnnouce = (TextView) oMainView.findViewById(R.id.txtQuoteText);
            textAnnouce.setMovementMethod(new ScrollingMovementMethod());
            // The indeterminate dialog is handed to GetSaintsFromLive together with the button,
            // text view and image view.
            progressDialog = ProgressDialog.show(oContext, "Please Wait...", "Loading Today's Saint", true);
            new GetSaintsFromLive("TodaysSaintNew", "0", "0",getActivity(),progressDialog,fab,textAnnouce,profilePic);
        }
        else if (cursor != null) {
            Saint oTodaySaint = null;
            // If several rows share the day, each overwrites oTodaySaint, so the last row read is
            // the one shown.
            if (cursor.moveToFirst()) {
                do {
                    int iSaintID = cursor.getInt(cursor.getColumnIndex("SaintID"));
                    String strSaintName = cursor.getString(cursor.getColumnIndex("SaintName"));
                    String strBirthRange = cursor.getString(cursor.getColumnIndex("BirthRange"));
                    String strDescription = cursor.getString(cursor.getColumnIndex("Description"));
                    String strPatronName = cursor.getString(cursor.getColumnIndex("PatronName"));
                    String strPatronOf = cursor.getString(cursor.getColumnIndex("PatronOf"));
                    String strImage = cursor.getString(cursor.getColumnIndex("SaintImage"));
                    oTodaySaint = new Saint(iSaintID, strSaintName, strBirthRange, strDescription, strPatronName, strPatronOf, strImage);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            fab = (Button)oMainView.findViewById(R.id.fab);
            // The Saint is stored as the button's tag so the click handler reads it back from the
            // clicked view.
            fab.setTag(oTodaySaint);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Saint oSaintData = (Saint)view.getTag();
                        Intent myIntent;
                        myIntent = new Intent(oContext, saintmainactivity.class);
                        // Saint is Serializable, which lets it travel as an Intent extra.
                        myIntent.putExtra("SaintData", oSaintData);
                        myIntent.putExtra("Patron", "None");
                        myIntent.putExtra("Mode", "TodaysSaint");
                        startActivity(myIntent);
                    }
                    catch (Exception ex){
                        Toast.makeText(getActivity().getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
            TextView textAnnouce = (TextView) oMainView.findViewById(R.id.txtQuoteText);
            // Name, birth range and description on three lines, one field per line.
            String strText = oTodaySaint.strSaintName + "\n" + oTodaySaint.strBirthRange + "\n" +
                    oTodaySaint.strDescription;

            CircleImageView profilePic = (CircleImageView)oMainView.findViewById(R.id.list_image);
            // A path under the SaintTodayImage folder is loaded as a local file only when offline;
            // otherwise the stored string is passed to Picasso as is, so a remote address is used
            // when connected. Both are resized and cropped to 400 by 400 pixels.
            if (oTodaySaint.strImage.contains("SaintTodayImage") && haveNetworkConnection() == false) {
                File file = new File(oTodaySaint.strImage);
                Uri imageUri = Uri.fromFile(file);
                Picasso.with(oContext).load(imageUri).resize(400, 400).centerCrop().into(profilePic);
            }
            else {
                Picasso.with(oContext).load(oTodaySaint.strImage).resize(400, 400).centerCrop().into(profilePic);
            }
            // Same FontType mapping as in onCreateView, repeated because this path sets the text
            // itself.
            String strFontType = PreferenceManager.getDefaultSharedPreferences(oContext).getString("FontType", "1");
            String strFontNameWithPath = "fonts/lucida.ttf";
            if (strFontType.equals("1"))
                strFontNameWithPath = "fonts/lucida.ttf";
            else if (strFontType.equals("2"))
                strFontNameWithPath = "fonts/timesroman.ttf";
            else if (strFontType.equals("3"))
                strFontNameWithPath = "fonts/arial.ttf";
            else if (strFontType.equals("4"))
                strFontNameWithPath = "fonts/mono.ttf";
            Typeface oFont = Typeface.createFromAsset(oContext.getAssets(), strFontNameWithPath);
            textAnnouce.setTypeface(oFont);
            textAnnouce.setText(strText);
        }
    }

    /**
     * Forwards a URI to the host only while attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails at once with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * Picks a default text size from the physical screen diagonal, then walks the view tree
     * depth-first, setting the font and a size in sp on each plain TextView, Button and EditText.
     */
    void applyFontRecursively(ViewGroup vg, Typeface oFont) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Diagonal in inches from pixels over dots per inch on each axis: 1080x1920 at 440 dpi
        // gives about 2.45 and 4.36 inches, so about 5.01.
        double diagonalInches = Math.sqrt(Math.pow(metrics.widthPixels/metrics.xdpi,2) + Math.pow(metrics.heightPixels/metrics.ydpi,2));
        String screenSize = "";
        // Bands: up to 4 and 4 to 5 inches give 12 sp, 5 to 7 gives 14, 7 to 9 gives 20, 9 to 14
        // gives 22; above 14 no band matches and 14 is kept. The 5.01-inch example falls in the 5
        // to 7 band, so 14.
        if (diagonalInches <= 4)
            screenSize = "LDPI";
        else if (diagonalInches > 4 && diagonalInches <= 5)
            screenSize = "MDPI";
        else if (diagonalInches > 5 && diagonalInches <= 7)
            screenSize = "HDPI";
        else if (diagonalInches > 7 && diagonalInches <= 9)
            screenSize = "XHDPI";
        else if (diagonalInches > 9 && diagonalInches <=14)
            screenSize = "XXHDPI";
        String strFontSize = "14";
        if (screenSize == "LDPI")
            strFontSize = "12";
        else if (screenSize == "MDPI")
            strFontSize = "12";
        else if (screenSize == "HDPI")
            strFontSize = "14";
        else if (screenSize == "XHDPI")
            strFontSize = "20";
        else if (screenSize == "XXHDPI")
            strFontSize = "22";
        // A saved FontSize wins over the computed default; a stored "1" falls back to the computed
        // size, and a non-numeric value makes Integer.valueOf throw.
        String fontSize = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()).getString("FontSize", strFontSize);
        Integer intFontSize = Integer.valueOf(fontSize);
        if (intFontSize == 1)
            intFontSize = Integer.valueOf(strFontSize);
        // Nested groups are handled by recursion, which recomputes the metrics at each level.
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            if (v instanceof ViewGroup)
                applyFontRecursively((ViewGroup) v, oFont);
            else if (v != null) {
                // Exact class checks, so subclasses of these widgets are left untouched.
                if (v.getClass() == TextView.class) {
                    ((TextView) v).setTypeface(oFont);
                    ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_SP, intFontSize);
                } else if (v.getClass() == Button.class) {
                    ((Button) v).setTypeface(oFont);
                    ((Button) v).setTextSize(TypedValue.COMPLEX_UNIT_SP, intFontSize);
                } else if (v.getClass() == EditText.class) {
                    ((EditText) v).setTypeface(oFont);
                    ((EditText) v).setTextSize(TypedValue.COMPLEX_UNIT_SP, intFontSize);
                }
            }
        }
    }
    /**
     * True when any network reported as WIFI or MOBILE is connected; other types are not counted,
     * and an empty array gives false.
     */
    private boolean haveNetworkConnection(){
        ConnectivityManager oConMgr = (ConnectivityManager) oContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = oConMgr.getAllNetworkInfo();
        boolean wifiConnected = false;
        boolean mobileConnected = false;
        boolean haveConnection = false;
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    wifiConnected = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    mobileConnected = true;
        }
        if (wifiConnected == true || mobileConnected){
            haveConnection = true;
        }
        return haveConnection;
    }
    /**
     * Runs on every return to the screen, so font and ad changes made elsewhere take effect here.
     */
    @Override
    public void onResume(){
        super.onResume();
        String strFontType = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()).getString("FontType", "1");
        String strFontNameWithPath = "fonts/lucida.ttf";
        if (strFontType.equals("1"))
            strFontNameWithPath = "fonts/lucida.ttf";
        else if (strFontType.equals("2"))
            strFontNameWithPath = "fonts/timesroman.ttf";
        else if (strFontType.equals("3"))
            strFontNameWithPath = "fonts/arial.ttf";
        else if (strFontType.equals("4"))
            strFontNameWithPath = "fonts/mono.ttf";
        // Drops the banner if ads were removed after the view was created.
        RemoveAds();
        Typeface oFont = Typeface.createFromAsset(getActivity().getAssets(), strFontNameWithPath);
        ViewGroup vg = (ViewGroup)oMainView.findViewById(R.id.frMain).getRootView();
        applyFontRecursively(vg,oFont);
        // The register, unregister, register sequence leaves the receiver registered once,
        // matching the single unregister in onPause.
        oContext.registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);
        //  Register Network change
        oContext.unregisterReceiver(mNetworkStateIntentReceiver);
        oContext.registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);
    }

    /**
     * Acts only when the flag is "1"; with "0" the ad state is left to the receiver.
     */
    public void RemoveAds(){
        SharedPreferences SPInApp = PreferenceManager.getDefaultSharedPreferences(oContext);
        strRemoveAds = SPInApp.getString("InAppRemovedAds","0");
        if (strRemoveAds.equals("1")){
            if (adView != null){
                adView.destroy();
            }
            if (reAdview != null){
                reAdview.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops connectivity callbacks while the fragment is not in the foreground; pairs with the
        // registration in onResume.
        oContext.unregisterReceiver(mNetworkStateIntentReceiver);
    }

}
