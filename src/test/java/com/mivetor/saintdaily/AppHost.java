package com.mivetor.saintdaily;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.mivetor.saintdaily.service.SaintWebService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the start need from Android around the app: the web service stand-in, the
 * network as a phone reports it, and waiting for the app's background work.
 */
final class AppHost {
    private AppHost() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the web service stand-in with its own data, or with the given records when not null. */
    static void startService(String json) throws Exception {
        if (json == null) {
            System.clearProperty("saintservice.data");
        } else {
            Path file = Files.createTempFile("saints", ".json");
            Files.write(file, json.getBytes(StandardCharsets.UTF_8));
            System.setProperty("saintservice.data", file.toString());
        }
        SaintWebService.start();
    }

    /** Records that hold one saint, St. Today, whose feast is today. */
    static String todaysSaint() {
        Calendar c = Calendar.getInstance();
        return "{\"saints\":[{\"iSaintID\":9,\"day\":" + c.get(Calendar.DAY_OF_MONTH) + ",\"month\":" + (c.get(Calendar.MONTH) + 1)
                + ",\"strSaintName\":\"St. Today\",\"strBirthRange\":\"1 - 2\",\"strDescription\":\"Kind.\",\"strPatronName\":\"None\","
                + "\"strPatronOf\":\"Bakers\",\"strSaintImage\":\"http://saintmedia.example/Images/AllSaintImages/lucy.png\"}]}";
    }

    /** Runs SQL on the app's database, as an earlier use of the app would have left it. */
    static void execSQL(String sql, Object... args) {
        SQLiteDatabase db = app().openOrCreateDatabase("SaintDaily", 0, null);
        db.execSQL(sql, args);
        db.close();
    }

    /** Sets the mobile network up or down, Wi-Fi off, as the app's checks read them, without telling the screens. */
    static NetworkInfo setNetwork(boolean connected) {
        ShadowConnectivityManager shadow = shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
        shadow.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", false));
        NetworkInfo info = network(ConnectivityManager.TYPE_MOBILE, "MOBILE", connected);
        shadow.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info);
        shadow.setActiveNetworkInfo(connected ? info : null);
        return info;
    }

    private static NetworkInfo network(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, connected, connected);
        // A phone names the type; the app's checks read the name.
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /** Sets the network and sends the connectivity broadcast that Android sends on a change. */
    static void reportNetwork(boolean connected) {
        NetworkInfo info = setNetwork(connected);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Starts the app from its launcher activity, as Android would, and returns the main screen that it opens. */
    static Main2Activity launch() throws InterruptedException {
        start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        return (Main2Activity) next();
    }

    /** Waits for the next activity that the app starts and starts it as Android would. */
    static Activity next() throws InterruptedException {
        final Intent[] started = new Intent[1];
        waitFor("an activity to start", () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return start(started[0]);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The grid of letters that alphabetview shows. */
    static GridView letterGrid(Activity letters) {
        return (GridView) ((ViewGroup) letters.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Taps the button that opens a screen's context menu and picks the item with that condensed title. */
    static void pick(View button, String condensed) {
        button.performClick();
        idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (condensed.equals(String.valueOf(((MenuItem) items.getAdapter().getItem(i)).getTitleCondensed()))) {
                shadowOf(items).performItemClick(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + condensed);
    }
}
