/*
 * Shows the prayers passed in through the launching intent, one row per Prayer with its subject
 * and scrollable description, and opens the full prayer in prayermainactivity when a row's expand
 * button is tapped. onCreate reads the Mode, SaintName and PrayerData extras, builds the adapter,
 * then applies the font chosen in the FontType preference to the whole view tree. A connectivity
 * receiver is registered in onResume and unregistered in onPause. While registered, it loads the
 * banner ad and shows its container when a network is available and ads have not been removed, and
 * hides the container otherwise.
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
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class prayerlist extends ListActivity {
    String strMode = "";
    /**
     * Static, so it is shared by every instance of this activity. It holds only the prayers'
     * iSaintID values as strings, and the adapter uses them for its row count.
     */
    private static String[] arrPrayerList;
    /**
     * Prayers in display order. Row N shows arrPrayers.get(N), and that row's expand button passes
     * the same element on to the detail screen.
     */
    ArrayList<Prayer> arrPrayers;
    private AppCompatDelegate mDelegate;
    private AdView adView;
    private RelativeLayout reAdview;
    private IntentFilter mNetworkStateChangedFilter;
    private BroadcastReceiver mNetworkStateIntentReceiver;
    private static final String LOGTAG = "NetworkListenerActivity";
    private Context oContext;
    private String mTypeName = "Unknown";
    private String mSubtypeName = "Unknown";
    private boolean mAvailable = false;
    String strSaintName = "";
    /**
     * Copy of the InAppRemovedAds preference. "0" means ads are shown; any other value keeps the
     * ad container hidden.
     */
    private String strRemoveAds = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.prayerlist);
            oContext = this;
            setTitle("Prayers");
            ActionBar ab = getDelegate().getSupportActionBar();
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
            // If the intent carries no extras or no PrayerData list, the exception lands in the
            // catch at the end, which shows a toast and closes the activity.
            strMode = (String) getIntent().getExtras().get("Mode");
            strSaintName = (String) getIntent().getExtras().get("SaintName");
            arrPrayers = (ArrayList<Prayer>) getIntent().getSerializableExtra("PrayerData");
            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            strRemoveAds = sharedpreferences.getString("InAppRemovedAds", "0");
            // The ad view is looked up only when ads are on. The receiver touches adView only
            // under the same "0" check, so a null adView is never used there.
            if(strRemoveAds.equals("0")) {
                adView = findViewById(R.id.bannerAdView);
            }
            reAdview = findViewById(R.id.reAdview);
            mNetworkStateChangedFilter = new IntentFilter();
            mNetworkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Only CONNECTIVITY_ACTION is handled. The network type and subtype names are stored,
            // but only the availability flag decides whether the ad container is visible.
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
            // The adapter's strings only fix how many rows there are. getView ignores them and
            // reads the subject and description from arrPrayers at the same position, so the two
            // arrays must stay the same length and order.
            ArrayList<String> oarray = new ArrayList<String>();
            for(Prayer prayer:arrPrayers) {
                oarray.add(String.valueOf(prayer.iSaintID));
            }
            arrPrayerList = oarray.toArray(new String[oarray.size()]);
            MyAdapter m = new MyAdapter(this, android.R.layout.simple_list_item_1, R.id.txtSaintName, arrPrayerList);
            setListAdapter(m);
            // FontType maps "1" to lucida, "2" to times roman, "3" to arial and "4" to mono. A
            // missing preference defaults to "1", and any other value also falls back to lucida.
            String sFontPath;
            SharedPreferences oDefaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            String sFontType = oDefaultSharedPreferences.getString("FontType", "1");
            if (sFontType.equals("1")) {
                sFontPath = "fonts/lucida.ttf";
            } else if (sFontType.equals("2")) {
                sFontPath = "fonts/timesroman.ttf";
            } else if (sFontType.equals("3")) {
                sFontPath = "fonts/arial.ttf";
            } else if (sFontType.equals("4")) {
                sFontPath = "fonts/mono.ttf";
            } else {
                sFontPath = "fonts/lucida.ttf";
            }
            Typeface typeface = 	Typeface.createFromAsset(getAssets(), sFontPath);
            // The walk starts at the window's root view, so every plain TextView and Button
            // already in the layout gets the font. List rows built later in getView set their own
            // typeface.
            View v = findViewById(android.R.id.content).getRootView();
            applyFontRecursively((ViewGroup) v, typeface);
        }
        catch (Exception oExcp) {
            Toast.makeText(getBaseContext(), "Error Showing Prayer List.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering, unregistering and registering again leaves one active registration for the
        // receiver. onPause removes that registration.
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
     * Walks the tree depth first. Only views whose class is exactly TextView or Button are
     * changed, because getClass is compared rather than instanceof, so subclasses keep their own
     * typeface.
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
                    else if (child.getClass() == Button.class) {
                        ((Button) child).setTypeface(typeface);
                    }
                }
            }
        }
    }

    /**
     * Each row is a freshly inflated prayeritem layout filled from arrPrayers. The string items
     * passed to the base adapter serve only as the row count.
     */
    public class MyAdapter extends ArrayAdapter<String> {
        public MyAdapter(Context context, int textViewResourceId, int txtViewResourceId, String[] objects) {
            super(context, textViewResourceId, txtViewResourceId, objects);
        }

        /**
         * Scales to a target height in dp while keeping the aspect ratio. With density 2.0 and 50
         * dp the height is 100 px, so a 400x200 photo becomes 400*100/200 = 200 px wide. The width
         * times height product is computed in int before the division.
         */
        public Bitmap scaleDownBitmap(Bitmap photo, int newHeightInDP, Context context) {
            float densityMultiplier = context.getResources().getDisplayMetrics().density;
            int newHeight = (int) (newHeightInDP * densityMultiplier);
            int newWidth = (int) ((double) (photo.getWidth() * newHeight) / photo.getHeight());
            photo = Bitmap.createScaledBitmap(photo, newWidth, newHeight, true);
            return photo;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each row gets
            // its own click listener and typeface.
            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View row = li.inflate(R.layout.prayeritem, parent, false);
            try {
                TextView oPrayerSubject = (TextView) row.findViewById(R.id.txtSaintName);
                oPrayerSubject.setText(arrPrayers.get(position).strPrayerSubject);
                TextView oPrayerDesc = (TextView) row.findViewById(R.id.txtPatronOf);
                oPrayerDesc.setMovementMethod(new ScrollingMovementMethod());
                oPrayerDesc.setText(arrPrayers.get(position).strPrayerDesc);
                Button btnExpand = (Button) row.findViewById(R.id.btnExpand);
                // The row position is stored on the button so the click handler can find its
                // prayer from the view it receives.
                btnExpand.setTag(position);
                String sFontPath;
                // This is the same FontType mapping as in onCreate. It is repeated because rows
                // are created after onCreate's tree walk has already run.
                SharedPreferences oDefaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                String sFontType = oDefaultSharedPreferences.getString("FontType", "1");
                if (sFontType.equals("1")) {
                    sFontPath = "fonts/lucida.ttf";
                } else if (sFontType.equals("2")) {
                    sFontPath = "fonts/timesroman.ttf";
                } else if (sFontType.equals("3")) {
                    sFontPath = "fonts/arial.ttf";
                } else if (sFontType.equals("4")) {
                    sFontPath = "fonts/mono.ttf";
                } else {
                    sFontPath = "fonts/lucida.ttf";
                }
                Typeface typeface = 	Typeface.createFromAsset(getAssets(), sFontPath);					// Assigning saved font type to the text views
                oPrayerSubject.setTypeface(typeface);
                oPrayerDesc.setTypeface(typeface);
                // Opens the detail screen with the tapped prayer under the same three extra keys,
                // PrayerData, SaintName and Mode, that prayermainactivity reads.
                btnExpand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent oPrayerIntent = new Intent(prayerlist.this, prayermainactivity.class);
                        oPrayerIntent.putExtra("PrayerData", arrPrayers.get(Integer.parseInt(view.getTag().toString())));
                        oPrayerIntent.putExtra("SaintName", strSaintName);
                        oPrayerIntent.putExtra("Mode", strMode);
                        startActivity(oPrayerIntent);
                    }
                });
            }
            catch (Exception oExcp) {
                Toast.makeText(getBaseContext(), "Error Showing Prayer List.", Toast.LENGTH_SHORT).show();
            }
            return row;
        }
    }

    /**
     * Creates one AppCompatDelegate per activity on first use. Here it is used only to reach a
     * support action bar on this non-AppCompat activity.
     */
    private AppCompatDelegate getDelegate() {
        if(mDelegate == null)
            mDelegate = AppCompatDelegate.create(this, null);
        return mDelegate;
    }

    /**
     * The action bar's home arrow behaves like the back key. Any other item goes to the default
     * handling.
     */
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
