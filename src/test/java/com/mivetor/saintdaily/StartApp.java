package com.mivetor.saintdaily;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches the app as Android would, from its launcher activity, with the web service
 * stand-in running, and prints what each screen shows: the home screen, then the saints of the
 * letter J. Run it with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost.startService(null);
        AppHost.setNetwork(true);
        Main2Activity main = AppHost.launch();
        System.out.println("Screen firstscreen: opened Main2Activity");
        TextView saint = main.findViewById(R.id.txtQuoteText);
        AppHost.waitFor("today's saint", () -> !saint.getText().toString().startsWith("No network found")
                || ShadowToast.getTextOfLatestToast() != null);
        show(main);
        System.out.println("  today's saint: " + saint.getText());

        shadowOf(main).clickMenuItem(R.id.mnuAlphabet);
        Activity letters = AppHost.next();
        show(letters);
        GridView grid = AppHost.letterGrid(letters);
        System.out.println("  tapping " + grid.getAdapter().getItem(9));
        grid.getAdapter().getView(9, null, grid).findViewById(R.id.rlAlphabet).performClick();
        saintlist list = (saintlist) AppHost.next();
        show(list);
        for (Saint s : list.arrSaint) {
            System.out.println("  " + s.strSaintName + " - Patron of: " + s.strPatronOf);
        }
    }

    private static int toasts;

    private static void show(Activity activity) {
        System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        if (toasts < ShadowToast.shownToastCount()) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
