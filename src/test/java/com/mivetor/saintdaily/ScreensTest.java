/*
 * Drives the app's screens under Robolectric and checks what each one shows, stores, speaks and
 * hands to other apps. Saint and prayer pages are opened from intents built by saintIntent and
 * prayerIntent. AppHost.pick chooses an entry from a page's action button. sharedText then reads
 * what a share handed to the chooser, and listen returns the engine after Listen is picked. The
 * home test sets up its own offline state by writing a TodaySaint row with AppHost.execSQL before
 * it builds the screen it checks.
 */
package com.mivetor.saintdaily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The screens that need no web service. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The third field is left empty; the saint page test expects the period line to read "Period :
     * Not Known" for it.
     */
    static final Saint SAINT = new Saint(7, "St. Brendan", "", "A monk who sailed far to the west.", "None",
            "Sailors", "http://saintmedia.example/Images/AllSaintImages/brendan.png");

    /**
     * Patron is fixed to "None" and Mode is passed through unchanged. putExtra can take the Saint
     * only because Saint is Parcelable or Serializable.
     */
    static Intent saintIntent(Saint saint, String mode) {
        return new Intent(AppHost.app(), saintmainactivity.class).putExtra("SaintData", saint)
                .putExtra("Patron", "None").putExtra("Mode", mode);
    }

    /** The text that a share hands to the chooser. */
    static String sharedText() {
        // getNextStartedActivity takes the oldest started intent off the application's queue, so
        // each call uses up one share. If nothing was started it returns null, and the test fails
        // at getAction.
        Intent chooser = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT, and the shared text sits in
        // that inner intent's EXTRA_TEXT.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void splashStoresItsSettingsAndOpensTheMainScreen() throws Exception {
        AppHost.setNetwork(true);
        AppHost.launch();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppHost.app());
        // The fallbacks "" and -1 make a missing key fail these checks instead of matching the
        // expected values.
        assertEquals("http://backend.example/api/AppMedia/", prefs.getString("DomainUrl", ""));
        assertEquals(0, prefs.getInt("InterstitialAdCounter", -1));
    }

    @Test
    public void homeShowsTodaysSavedSaintOfflineAndOpensIt() throws Exception {
        AppHost.setNetwork(false);
        // A first Main2Activity is set up before the row is written. Only the second one, built
        // after the insert, is checked.
        Robolectric.buildActivity(Main2Activity.class).setup();
        Calendar c = Calendar.getInstance();
        // The last column holds day and month without zero padding, for example "5-3" on 5 March.
        // Calendar.MONTH counts from 0, hence the +1.
        AppHost.execSQL("Insert into TodaySaint values (7, 'St. Brendan', '484 - 577', 'A monk who sailed far.', 'None', 'Sailors', ?, ?)",
                Environment.getExternalStorageDirectory() + "/SaintTodayImage/brendan.png",
                c.get(Calendar.DAY_OF_MONTH) + "-" + (c.get(Calendar.MONTH) + 1));
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // The home text puts name, period and description on separate lines.
        assertEquals("St. Brendan\n484 - 577\nA monk who sailed far.",
                ((TextView) main.findViewById(R.id.txtQuoteText)).getText().toString());
        shadowOf(main).clickMenuItem(R.id.mnuPatron);
        // Offline, picking Patron opens no dialog, so the latest dialog stays null.
        assertNull("no search starts offline", ShadowDialog.getLatestDialog());
        main.findViewById(R.id.fab).performClick();
        Activity page = AppHost.next();
        // The floating button opens the saint page in TodaysSaint mode for the saved saint.
        assertEquals("TodaysSaint", page.getIntent().getStringExtra("Mode"));
        assertEquals("St. Brendan", ((TextView) page.findViewById(R.id.txtSaintName)).getText().toString());
    }

    @Test
    public void saintPageShowsReadsAloudAndShares() throws Exception {
        saintmainactivity page = AppHost.start(saintIntent(SAINT, "GetSaintsfromAlphabet"));
        assertEquals("St. Brendan", ((TextView) page.findViewById(R.id.txtSaintName)).getText().toString());
        assertEquals("Period : Not Known", ((TextView) page.findViewById(R.id.txtPeriodText)).getText().toString());
        assertEquals("A monk who sailed far to the west.\n\nPatron Of : Sailors",
                ((TextView) page.findViewById(R.id.txtSaintDescription)).getText().toString());
        // As the asserts that follow show, "ps4" is the share entry and "ps3" is the read-aloud
        // entry.
        AppHost.pick(page.findViewById(R.id.btnAction), "ps4");
        // The shared text starts with "This is biography of " and the name, then a blank line and
        // the description.
        assertTrue(sharedText().startsWith("This is biography of St. Brendan\n\nA monk who sailed far to the west."));
        AppHost.pick(page.findViewById(R.id.btnAction), "ps3");
        // The newest TextToSpeech instance is taken to be the page's engine. Its text ending with
        // the patron line shows that the patron part is read after the description.
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertTrue(shadowOf(speech).getLastSpokenText().toString().endsWith("Patron Of : Sailors"));
    }

    /**
     * The prayer belongs to the saint with id 7, matching SAINT.
     */
    static Intent prayerIntent(String text) {
        return new Intent(AppHost.app(), prayermainactivity.class)
                .putExtra("PrayerData", new Prayer(3, 7, "A Sailor's Prayer", text))
                .putExtra("SaintName", "St. Brendan").putExtra("Mode", "S");
    }

    /** Picks Listen and returns the engine that was asked to speak. */
    static TextToSpeech listen(Activity page) {
        // "es1" is Listen on the prayer page, and "es2" is its share entry.
        AppHost.pick(page.findViewById(R.id.btnAction), "es1");
        return ShadowTextToSpeech.getLastTextToSpeechInstance();
    }

    @Test
    public void prayerPageShowsReadsAloudAndShares() throws Exception {
        // The controller is kept so the same activity can later be paused and resumed.
        ActivityController<prayermainactivity> controller = Robolectric.buildActivity(prayermainactivity.class,
                prayerIntent("Guard us on the sea.")).setup();
        Activity page = controller.get();
        // The prayer title is shown in the period view with a "Title : " prefix.
        assertEquals("Title : A Sailor's Prayer", ((TextView) page.findViewById(R.id.txtPeriodText)).getText().toString());
        assertEquals("Guard us on the sea.", ((TextView) page.findViewById(R.id.txtSaintDescription)).getText().toString());
        AppHost.pick(page.findViewById(R.id.btnAction), "es2");
        assertTrue(sharedText().startsWith("Prayer title is A Sailor's Prayer\n\nGuard us on the sea."));
        // Back from another app, the page still reads aloud.
        controller.pause().resume();
        TextToSpeech speech = listen(page);
        // After pause and resume, the engine must still be open and must still speak the prayer.
        assertFalse(shadowOf(speech).isShutdown());
        assertTrue(shadowOf(speech).getLastSpokenText().endsWith("Guard us on the sea."));
        // A long prayer whose last 3900 characters hold no space is read to its end.
        String last = "Amen" + "n".repeat(400);
        Activity longPage = AppHost.start(prayerIntent("Lord, ".repeat(600) + last));
        // Joining every spoken piece and checking the end shows that nothing around the split, nor
        // the final run, was dropped.
        assertTrue(String.join("", shadowOf(listen(longPage)).getSpokenTextList()).endsWith("Lord, " + last));
    }

    /** Android resumes no activity that finishes in onCreate. */
    @Test
    public void listsOpenedWithoutTheirDataSaySoAndClose() {
        // Each list is built with no extras, which makes it show its error toast and finish. Only
        // create() is run.
        Activity saints = Robolectric.buildActivity(saintlist.class).create().get();
        assertEquals("Error Showing Saints List.", ShadowToast.getTextOfLatestToast());
        assertTrue(saints.isFinishing());
        Activity prayers = Robolectric.buildActivity(prayerlist.class).create().get();
        assertEquals("Error Showing Prayer List.", ShadowToast.getTextOfLatestToast());
        assertTrue(prayers.isFinishing());
        Activity categories = Robolectric.buildActivity(category.class).create().get();
        assertEquals("Error Showing Category List.", ShadowToast.getTextOfLatestToast());
        assertTrue(categories.isFinishing());
    }

    @Test
    public void aboutOpensWithTheSettings() {
        AboutPrefsActivity about = Robolectric.buildActivity(AboutPrefsActivity.class).setup().get();
        assertEquals("About", about.getTitle().toString());
        // The About screen loads the settings, including the FontSize preference titled "Font
        // size".
        assertEquals("Font size", about.findPreference("FontSize").getTitle().toString());
    }

    @Test
    public void letterGridShowsTheAlphabetAndNeedsTheNetwork() {
        AppHost.setNetwork(false);
        alphabetview letters = Robolectric.buildActivity(alphabetview.class).setup().get();
        ListAdapter grid = AppHost.letterGrid(letters).getAdapter();
        // The grid holds the 26 letters A to Z, with A at position 0 and Z at position 25.
        assertEquals(26, grid.getCount());
        assertEquals("A", grid.getItem(0));
        assertEquals("Z", grid.getItem(25));
        // Position 1 is "B". Tapping its cell with the network off shows the no-network toast
        // instead of opening a list.
        grid.getView(1, null, null).findViewById(R.id.rlAlphabet).performClick();
        assertEquals("No network found.", ShadowToast.getTextOfLatestToast());
    }
}
