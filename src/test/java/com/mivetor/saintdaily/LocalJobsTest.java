package com.mivetor.saintdaily;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The jobs that keep data on the phone or run without a screen. */
@RunWith(RobolectricTestRunner.class)
public class LocalJobsTest {
    static final String SAVED = "Saint Biography has been saved for viewing later.";

    @Before
    public void startService() throws Exception {
        AppHost.startService(AppHost.todaysSaint());
    }

    /** Today's saint's page, opened from the home screen, with its picture loaded. */
    static saintmainactivity todaysSaintPage() throws Exception {
        AppHost.setNetwork(true);
        Main2Activity main = AppHost.launch();
        TextView text = main.findViewById(R.id.txtQuoteText);
        AppHost.waitFor("today's saint", () -> text.getText().toString().startsWith("St. Today"));
        main.findViewById(R.id.fab).performClick();
        saintmainactivity page = (saintmainactivity) AppHost.next();
        ImageView picture = page.findViewById(R.id.imgSaint);
        AppHost.waitFor("the picture", () -> picture.getDrawable() != null);
        return page;
    }

    static int savedSaints(String where) {
        SQLiteDatabase db = AppHost.app().openOrCreateDatabase("SaintDaily", 0, null);
        Cursor cursor = db.rawQuery("Select SaintID from TodaySaint where " + where, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    static void grantStorage() {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void savedSaintShowsOfflineAndIsSavedOnce() throws Exception {
        grantStorage();
        saintmainactivity page = todaysSaintPage();
        AppHost.pick(page.findViewById(R.id.btnAction), "ps1");
        assertEquals(SAVED, ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "SaintTodayImage/lucy.png").isFile());
        AppHost.pick(page.findViewById(R.id.btnAction), "ps1");
        assertEquals("Saint Biography has been saved already.", ShadowToast.getTextOfLatestToast());

        AppHost.setNetwork(false);
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertEquals("St. Today\n1 - 2\nKind.", ((TextView) home.findViewById(R.id.txtQuoteText)).getText().toString());
        ImageView picture = home.findViewById(R.id.list_image);
        AppHost.waitFor("the saved picture", () -> picture.getDrawable() != null);
    }

    @Test
    public void saintWhosePictureDidNotLoadIsSavedWithoutIt() throws Exception {
        grantStorage();
        LiveJobsTest.mainScreen();
        saintmainactivity page = AppHost.start(ScreensTest.saintIntent(ScreensTest.SAINT, "TodaysSaint"));
        AppHost.pick(page.findViewById(R.id.btnAction), "ps1");
        assertEquals(1, savedSaints("SaintID = 7"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "SaintTodayImage/brendan.png").exists());
    }

    @Test
    public void saintSavedBeforeThePermissionSurvivesTheGrant() throws Exception {
        saintmainactivity page = todaysSaintPage();
        AppHost.execSQL("Insert into TodaySaint (SaintID, DayMonth) values (5, '1-1')");
        AppHost.pick(page.findViewById(R.id.btnAction), "ps1");
        assertEquals(SAVED, ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        grantStorage();
        page.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, savedSaints("SaintID = 9"));
        assertEquals(1, savedSaints("1 = 1"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "SaintTodayImage/lucy.png").isFile());
    }

    @Test
    public void favouriteIsAddedOnceAndListed() throws Exception {
        AppHost.startService(null);
        Main2Activity main = LiveJobsTest.mainScreen();
        saintmainactivity page = AppHost.start(ScreensTest.saintIntent(LiveJobsTest.JOSEPH, "GetSaintsbySpeech"));
        AppHost.pick(page.findViewById(R.id.btnAction), "ps2");
        assertEquals("Saint is entered in the Favourites list.", ShadowToast.getTextOfLatestToast());
        AppHost.pick(page.findViewById(R.id.btnAction), "ps2");
        assertEquals("Saint already exists in the Favourites list", ShadowToast.getTextOfLatestToast());
        Saint cecilia = new Saint(4, "St. Cecilia", "", "A singer.", "Music", "Musicians", "http://saintmedia.example/Images/AllSaintImages/cecilia.png");
        page = AppHost.start(ScreensTest.saintIntent(cecilia, "GetSaintsfromPatron").putExtra("Patron", "Patron"));
        AppHost.pick(page.findViewById(R.id.btnAction), "ps2");
        shadowOf(main).clickMenuItem(R.id.mnuFavourites);
        LiveJobsTest.assertListed("St. Joseph", "St. Cecilia");
    }

    /** Fires the daily alarm that the main screen sets and starts the service that it asks for. */
    static NotifyService fireDailyAlarm() throws Exception {
        AppHost.setNetwork(false);
        Robolectric.buildActivity(Main2Activity.class).setup();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        alarm.operation.send();
        AppHost.idle();
        Intent started = shadowOf(AppHost.app()).getNextStartedService();
        return Robolectric.buildService(NotifyService.class, started).create().startCommand(0, 1).get();
    }

    static NotificationManager notifications() {
        return (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void dailyNotificationOpensTheMainScreenAndStops() throws Exception {
        NotifyService service = fireDailyAlarm();
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Today's Saint", shadowOf(notification).getContentTitle().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Main2Activity.class.getName(), tap.getComponent().getClassName());

        AppHost.app().sendBroadcast(new Intent(NotifyService.ACTION)
                .putExtra(NotifyService.STOP_SERVICE_BROADCAST_KEY, NotifyService.RQS_STOP_SERVICE));
        AppHost.idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
        service.onDestroy();
    }

    @Test
    public void modeTypeNonePostsNoNotification() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit().putString("ModeType", "1").commit();
        fireDailyAlarm();
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }

    /** The text size of a new home screen, in sp. */
    static float homeTextSize() {
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        return ((TextView) home.findViewById(R.id.txtQuoteText)).getTextSize() / home.getResources().getDisplayMetrics().scaledDensity;
    }

    @Test
    public void settingsPickedOnAboutChangeTextSizeAndNotification() throws Exception {
        AboutPrefsActivity about = Robolectric.buildActivity(AboutPrefsActivity.class).setup().get();
        AppHost.setNetwork(false);
        // "1" keeps the computed size: 12 sp on Robolectric's screen, 3.6 inches across.
        ((ListPreference) about.findPreference("FontSize")).setValue("1");
        assertEquals(12, homeTextSize(), 0.01);
        ((ListPreference) about.findPreference("FontSize")).setValue("20");
        assertEquals(20, homeTextSize(), 0.01);
        ((ListPreference) about.findPreference("ModeType")).setValue("3");
        fireDailyAlarm();
        assertArrayEquals(new long[]{1000, 1000, 1000, 1000, 1000},
                shadowOf(notifications()).getAllNotifications().get(0).vibrate);
    }

    @Test
    public void bannerFollowsTheNetworkAndTheAdSwitch() throws Exception {
        saintmainactivity page = AppHost.start(ScreensTest.saintIntent(ScreensTest.SAINT, "GetSaintsbySpeech"));
        View banner = page.findViewById(R.id.reAdview);
        AppHost.reportNetwork(true);
        assertEquals(View.VISIBLE, banner.getVisibility());
        AppHost.reportNetwork(false);
        assertEquals(View.GONE, banner.getVisibility());

        PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit().putString("InAppRemovedAds", "1").commit();
        saintmainactivity noAds = AppHost.start(ScreensTest.saintIntent(ScreensTest.SAINT, "GetSaintsbySpeech"));
        AppHost.reportNetwork(true);
        assertEquals(View.GONE, noAds.findViewById(R.id.reAdview).getVisibility());
    }
}
