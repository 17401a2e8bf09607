/*
 * Shows the About preference screen under a white action bar whose home arrow goes back, and
 * switches to a larger theme on screens measuring at least 6.5 inches diagonally.
 */
package com.mivetor.saintdaily;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

public class AboutPrefsActivity extends PreferenceActivity {

    private AppCompatDelegate mDelegate;

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.aboutpreferencescreen);
        // The action bar comes from an AppCompat delegate created with no callback, which
        // getDelegate builds on first use.
        ActionBar bar = getDelegate().getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
		setTitle("About");
		
		DisplayMetrics dm = new DisplayMetrics();
		
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// screen diagonal in inches
		float y = dm.heightPixels / dm.ydpi;
		float x = dm.widthPixels / dm.xdpi;
		// Each side in inches is pixels divided by that axis's dpi; for example 1080/420 and
		// 1920/420 give about 2.57 and 4.57, a diagonal of about 5.2, so the default theme stays.
		double diagonalInches = Math.sqrt(x*x + y*y);
		if(diagonalInches>=6.5){
			setTheme(R.style.LargeAppTheme);
		}
    }
	
	/**
	 * Creates the delegate on the first call and returns that same instance on every later call.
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

	    // The action bar's home arrow behaves like the back button.
	    if (id == android.R.id.home) {
	        onBackPressed();
	        return true;
	    }

	    return super.onOptionsItemSelected(item);
	}
}
