/*
 * Shows a list of saints handed over by the launching intent, one row per saint with name, patron
 * text, image and a button that opens a detail screen for that saint. onCreate reads the intent
 * extras and the ad preference, builds the network receiver, fills the adapter and applies the
 * chosen font across the window. onResume and onPause register and unregister the receiver, which
 * shows the ad banner only while the network is available and ads are not removed. Rows are built
 * by the inner adapter, which reads arrSaint by position, so arrSaint and arrSaintList must stay
 * the same length and order.
 */
package com.mivetor.saintdaily;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class saintlist extends ListActivity {
    ArrayList<Saint> arrSaint;
    String strMode = "";
    /**
     * Holds one string per saint, its ID. The adapter takes its row count from this array, while
     * the row content comes from arrSaint. Being static, it is replaced by whichever instance ran
     * onCreate last.
     */
    private static String[] arrSaintList;
    private Context oContext;
    private IntentFilter mNetworkStateChangedFilter;
    private BroadcastReceiver mNetworkStateIntentReceiver;
    private AdView adView;
    private AppCompatDelegate mDelegate;
    private static final String LOGTAG = "NetworkListenerActivity";

    /**
     * These three fields are overwritten by every connectivity broadcast; only mAvailable affects
     * what the screen shows.
     */
    private String mTypeName = "Unknown";
    private String mSubtypeName = "Unknown";
    private boolean mAvailable = false;
    /**
     * "0" means ads are shown; any other stored value hides the banner and leaves adView unset.
     */
    private String strRemoveAds = "0";
    private RelativeLayout reAdview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure below, including missing extras, shows a toast and closes the screen.
        try {

            setContentView(R.layout.saintlist);
            final ActionBar ab = getDelegate().getSupportActionBar();
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));

            oContext = this;

            this.setTitle("Saints");
            Bundle extras = getIntent().getExtras();
            // If the intent has no extras, this line throws, and the catch below shows a toast and
            // finishes the screen.
            strMode = (String) extras.get("Mode");
            arrSaint = (ArrayList<Saint>) getIntent().getSerializableExtra("SaintData");
            SharedPreferences oPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            strRemoveAds = oPref.getString("InAppRemovedAds", "0");
            // adView is looked up only when ads are not removed. The receiver calls loadAd only
            // under the same condition, so it never reaches a null adView.
            if (strRemoveAds.equals("0")) {
                adView = (AdView) findViewById(R.id.bannerAdView);
            }
            reAdview = (RelativeLayout) findViewById(R.id.reAdview);

            mNetworkStateChangedFilter = new IntentFilter();
            mNetworkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            mNetworkStateIntentReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        NetworkInfo niNetwork = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                        mTypeName = niNetwork.getTypeName();
                        mSubtypeName = niNetwork.getSubtypeName();
                        mAvailable = niNetwork.isAvailable();
                        // Available with "0" requests a new ad and shows the banner. Available
                        // with any other value hides it, and no network hides it too. Each such
                        // broadcast builds a fresh ad request.
                        if (mAvailable) {
                            if (strRemoveAds.equals("0")) {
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

            // Saints with IDs 12 and 40 become {"12", "40"}, which gives the adapter a count of
            // two.
            List<String> list = new ArrayList<String>();
            for (Saint oSaint : arrSaint) {
                list.add(String.valueOf(oSaint.iSaintID));
            }
            arrSaintList = new String[list.size()];
            arrSaintList = list.toArray(arrSaintList);
            MyAdapter adapter = new MyAdapter(this, android.R.layout.simple_list_item_1, R.id.txtSaintName,
                    arrSaintList);
            setListAdapter(adapter);
            SharedPreferences oPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // "1" maps to lucida, "2" to timesroman, "3" to arial and "4" to mono; any other value
            // keeps the lucida default.
            String strFontType = oPrefs.getString("FontType", "1");
            String strFontUrl = "fonts/lucida.ttf";
            if (strFontType.equals("1")) {
                strFontUrl = "fonts/lucida.ttf";
            } else if (strFontType.equals("2")) {
                strFontUrl = "fonts/timesroman.ttf";
            } else if (strFontType.equals("3")) {
                strFontUrl = "fonts/arial.ttf";
            } else if (strFontType.equals("4")) {
                strFontUrl = "fonts/mono.ttf";
            }
            Typeface oFont = Typeface.createFromAsset(getAssets(), strFontUrl);
            // Starts from the window's root view, so every plain TextView and Button on screen
            // gets the font, not only those inside the content layout.
            ViewGroup root = (ViewGroup) findViewById(android.R.id.content).getRootView();
            applyFontRecursively(root, oFont);
        } catch (Exception oException) {
            Toast.makeText(getBaseContext(), "Error Showing Saints List.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The register, unregister, register sequence leaves exactly one registration when resume
        // ends.
        registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);
        unregisterReceiver(mNetworkStateIntentReceiver);
        registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This must stay paired with the registration in onResume, since unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        unregisterReceiver(mNetworkStateIntentReceiver);
    }

    public class MyAdapter extends ArrayAdapter<String> {
        public MyAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
            super(context, resource, textViewResourceId, objects);
        }

        /**
         * Converts newHeight from dp to pixels and keeps the aspect ratio. With newHeight 100 and
         * density 2, h is 200; a 300×600 photo then gets w = 200·300/600 = 100.
         */
        public Bitmap scaleDownBitmap(Bitmap photo, int newHeight, Context context) {
            final float densityMultiplier = context.getResources().getDisplayMetrics().density;
            int h = (int) (newHeight * densityMultiplier);
            int w = (int) (h * photo.getWidth() / ((double) photo.getHeight()));
            photo = Bitmap.createScaledBitmap(photo, w, h, true);
            return photo;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.saintitem, parent, false);
            try {
                TextView label = (TextView) row.findViewById(R.id.txtSaintName);
                label.setText(arrSaint.get(position).strSaintName);

                TextView lbldesc = (TextView) row.findViewById(R.id.txtPatronOf);
                lbldesc.setMovementMethod(new ScrollingMovementMethod());
                // With empty patron text, the description view keeps its layout default rather
                // than showing "Patron of: ".
                if (!"".equals(arrSaint.get(position).strPatronOf)) {
                    lbldesc.setText("Patron of: " + arrSaint.get(position).strPatronOf);
                }
                ImageView oImg = (ImageView) row.findViewById(R.id.imgSaint);
                // Paths containing "SaintTodayImage" are loaded as local files through a file Uri.
                // Any other value is passed to Picasso as a string. Both are resized to 400×400
                // and centre-cropped.
                if (arrSaint.get(position).strImage.contains("SaintTodayImage")) {
                    Uri uri = Uri.fromFile(new File(arrSaint.get(position).strImage));
                    Picasso.with(oContext).load(uri).resize(400, 400).centerCrop().into(oImg);
                } else {
                    Picasso.with(oContext).load(arrSaint.get(position).strImage).resize(400, 400).centerCrop().into(oImg);
                }

                Button btnExpand = (Button) row.findViewById(R.id.btnExpand);
                // Stores the row position in the button so the click handler can fetch the
                // matching saint from arrSaint.
                btnExpand.setTag(position);
                btnExpand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(saintlist.this, saintmainactivity.class);
                        Saint oSaint = arrSaint.get(Integer.parseInt(v.getTag().toString()));
                        intent.putExtra("SaintData", oSaint);
                        // The detail screen gets "Patron" when the saint has patron text and
                        // "None" when it is empty, plus the mode this list was opened with.
                        if (oSaint.strPatronOf.length() > 0) {
                            intent.putExtra("Patron", "Patron");
                        } else {
                            intent.putExtra("Patron", "None");
                        }
                        intent.putExtra("Mode", strMode);
                        startActivity(intent);
                    }
                });
                SharedPreferences oPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                String strFontType = oPrefs.getString("FontType", "1");
                String strFontUrl = "fonts/lucida.ttf";
                if (strFontType.equals("1")) {
                    strFontUrl = "fonts/lucida.ttf";
                } else if (strFontType.equals("2")) {
                    strFontUrl = "fonts/timesroman.ttf";
                } else if (strFontType.equals("3")) {
                    strFontUrl = "fonts/arial.ttf";
                } else if (strFontType.equals("4")) {
                    strFontUrl = "fonts/mono.ttf";
                }
                Typeface oFont = Typeface.createFromAsset(getAssets(), strFontUrl);
                label.setTypeface(oFont);
                lbldesc.setTypeface(oFont);
                btnExpand.setTypeface(oFont);
            } catch (Exception oException) {
                Toast.makeText(getBaseContext(), "Error Showing Saint List.", Toast.LENGTH_SHORT).show();
            }
            return row;
        }
    }

    /**
     * Walks the tree depth-first and checks ViewGroup before anything else. Matching uses exact
     * class equality, so subclasses of TextView or Button other than Button itself keep their own
     * typeface.
     */
    void applyFontRecursively(ViewGroup root, Typeface oFont) {
        for (int iChild = 0; iChild < root.getChildCount(); iChild++) {
            View vChildOrGrandChild = root.getChildAt(iChild);
            if (vChildOrGrandChild instanceof ViewGroup)
                applyFontRecursively((ViewGroup) vChildOrGrandChild, oFont);
            else if (vChildOrGrandChild != null) {
                if (vChildOrGrandChild.getClass() == TextView.class) {
                    ((TextView) vChildOrGrandChild).setTypeface(oFont);
                } else if (vChildOrGrandChild.getClass() == Button.class) {
                    ((Button) vChildOrGrandChild).setTypeface(oFont);
                }
            }
        }
    }

    // START: COMPAT
    private AppCompatDelegate getDelegate() {
        // Created lazily with no callback on first use; onCreate calls this to get the support
        // action bar.
        if (mDelegate == null) {
            mDelegate = AppCompatDelegate.create(this, null);
        }
        return mDelegate;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // The up arrow on the action bar behaves like the back button.
        if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    // END: COMPAT
}
