package com.mivetor.saintdaily;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches the app as Android would, from its launcher activity, with the web service
 * stand-in running, and prints what each screen shows. Run it with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost.startService(null);
        AppHost.setNetwork(true);
        Activity main = AppHost.launch();
        AppHost.reportNetwork(true);
        final TextView saint = main.findViewById(R.id.txtQuoteText);
        try {
            AppHost.waitFor("today's saint", () -> !saint.getText().toString().startsWith("No network found")
                    || ShadowToast.getTextOfLatestToast() != null);
        } catch (AssertionError e) {
            System.out.println(e.getMessage());
        }
        show(main);
        System.out.println("  today's saint: " + saint.getText());
    }

    private static void show(Activity activity) {
        System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
