package com.mivetor.saintdaily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

/** The jobs that load from the web service, here its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {
    static final Saint JOSEPH = new Saint(1, "St. Joseph", "", "A carpenter.", "Workers", "Workers",
            "http://saintmedia.example/Images/AllSaintImages/joseph.png");

    @Before
    public void startService() throws Exception {
        AppHost.startService(null);
    }

    /** The main screen, opened offline so that its own load of today's saint stays out of the way. */
    static Main2Activity mainScreen() throws Exception {
        AppHost.setNetwork(false);
        Main2Activity main = AppHost.launch();
        AppHost.setNetwork(true);
        return main;
    }

    /** Asserts that the app opens the saint list with just these saints. */
    static void assertListed(String... names) throws Exception {
        saintlist list = (saintlist) AppHost.next();
        assertEquals(names.length, list.getListAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], list.arrSaint.get(i).strSaintName);
        }
    }

    static void searchPatron(Main2Activity main, String text) {
        shadowOf(main).clickMenuItem(R.id.mnuPatron);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void homeLoadsTodaysSaintLiveAndOpensIt() throws Exception {
        AppHost.startService(AppHost.todaysSaint());
        AppHost.setNetwork(true);
        Main2Activity main = AppHost.launch();
        TextView text = main.findViewById(R.id.txtQuoteText);
        AppHost.waitFor("today's saint", () -> text.getText().toString().startsWith("St. Today"));
        assertEquals("St. Today\nPeriod : 1 - 2\nKind.\n\nPatron Of : Bakers", text.getText().toString());
        ImageView picture = main.findViewById(R.id.list_image);
        AppHost.waitFor("the picture", () -> picture.getDrawable() != null);
        main.findViewById(R.id.fab).performClick();
        Activity page = AppHost.next();
        assertEquals("TodaysSaint", page.getIntent().getStringExtra("Mode"));
        assertEquals("St. Today", ((Saint) page.getIntent().getSerializableExtra("SaintData")).strSaintName);
    }

    @Test
    public void homeWithoutAdsLoadsTodaysSaintWhenTheNetworkReturns() throws Exception {
        AppHost.startService(AppHost.todaysSaint());
        PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit().putString("InAppRemovedAds", "1").commit();
        TextView text = mainScreen().findViewById(R.id.txtQuoteText);
        AppHost.reportNetwork(true);
        AppHost.waitFor("today's saint", () -> text.getText().toString().startsWith("St. Today"));
    }

    @Test
    public void letterSearchListsTheSaintsOfThatLetter() throws Exception {
        shadowOf(mainScreen()).clickMenuItem(R.id.mnuAlphabet);
        GridView grid = AppHost.letterGrid(AppHost.next());
        assertEquals("J", grid.getAdapter().getItem(9));
        grid.getAdapter().getView(9, null, grid).findViewById(R.id.rlAlphabet).performClick();
        assertListed("St. Joseph");
    }

    @Test
    public void patronSearchListsTheSaintsOfThatPatronage() throws Exception {
        searchPatron(mainScreen(), "Music");
        assertListed("St. Cecilia");
    }

    @Test
    public void speechSearchListsTheSaintsNamedByAPhrase() throws Exception {
        Main2Activity main = mainScreen();
        shadowOf(main).clickMenuItem(R.id.mnuSpeak);
        Intent ask = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
        ArrayList<String> heard = new ArrayList<>();
        heard.add("of Assisi");
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertListed("St. Francis of Assisi");
    }

    @Test
    public void feastDateSearchListsTheSaintsOfThatDay() throws Exception {
        Main2Activity main = mainScreen();
        shadowOf(main).clickMenuItem(R.id.mnuFeastDay);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(2026, Calendar.MARCH, 17);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertListed("St. Patrick");
    }

    @Test
    public void searchThatMatchesNothingSaysSoAndOpensNothing() throws Exception {
        searchPatron(mainScreen(), "Nobody at all");
        AppHost.waitFor("the toast", () -> ShadowToast.showedToast("No Response from server. Please try again later."));
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    @Test
    public void saintPrayersOpenTheListAndAPrayer() throws Exception {
        mainScreen();
        Activity page = AppHost.start(ScreensTest.saintIntent(JOSEPH, "GetSaintsbySpeech"));
        AppHost.pick(page.findViewById(R.id.btnAction), "ps5");
        prayerlist prayers = (prayerlist) AppHost.next();
        assertEquals(2, prayers.getListAdapter().getCount());
        prayers.getListAdapter().getView(1, null, prayers.getListView()).findViewById(R.id.btnExpand).performClick();
        Activity prayer = AppHost.next();
        assertEquals("Title : " + prayers.arrPrayers.get(1).strPrayerSubject,
                ((TextView) prayer.findViewById(R.id.txtPeriodText)).getText().toString());
        Saint patrick = new Saint(3, "St. Patrick", "", "A bishop.", "Ireland", "Ireland", "http://saintmedia.example/Images/AllSaintImages/patrick.png");
        page = AppHost.start(ScreensTest.saintIntent(patrick, "GetSaintsbySpeech"));
        AppHost.pick(page.findViewById(R.id.btnAction), "ps5");
        AppHost.waitFor("the toast", () -> ShadowToast.showedToast("Prayers not found in database."));
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void wallpapersOpenTheirCategoryAndSetOne() throws Exception {
        shadowOf(mainScreen()).clickMenuItem(R.id.mnuWallpapers);
        category categories = (category) AppHost.next();
        assertEquals(1, categories.getListAdapter().getCount());
        TextView title = categories.getListAdapter().getView(0, null, categories.getListView()).findViewById(R.id.walltitle);
        assertEquals("Saint Quotes(3)", title.getText().toString());
        ((android.view.View) title.getParent()).findViewById(R.id.btnSetWallPaper).performClick();
        GalleryMainActivity gallery = (GalleryMainActivity) AppHost.next();
        AppHost.reportNetwork(true);
        GridView grid = gallery.findViewById(R.id.grid_view);
        AppHost.waitFor("the wallpapers", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        grid.getAdapter().getView(1, null, grid).performClick();
        FullScreenViewActivity full = (FullScreenViewActivity) AppHost.next();
        ImageView big = full.findViewById(R.id.imgDisplay);
        AppHost.waitFor("the big picture", () -> big.getDrawable() != null);
        full.findViewById(R.id.btnSetWallPaper).performClick();
        AppHost.waitFor("the wallpaper", () -> ShadowToast.showedToast("Wallpaper Set Successfully!!"));
        assertNotNull(WallpaperShadow.wallpaper);

        ArrayList<String> missing = new ArrayList<>();
        missing.add("http://saintmedia.example/Images/SaintQuotes/missing.png");
        full = AppHost.start(new Intent(AppHost.app(), FullScreenViewActivity.class)
                .putExtra("Type", "Saint Quotes").putStringArrayListExtra("FilePaths", missing));
        AppHost.waitFor("the load to fail", () -> !ShadowDialog.getLatestDialog().isShowing());
        full.findViewById(R.id.btnSetWallPaper).performClick();
        AppHost.waitFor("the failure", () -> ShadowToast.showedToast("Setting Wallpaper Failed!!"));
        AppHost.waitFor("the dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
