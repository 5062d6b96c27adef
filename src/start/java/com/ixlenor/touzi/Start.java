/*
 * Starts the server from TouziServer, points UtilConfig.SERVER_URL at it, then launches the
 * launcher activity under Robolectric and follows each activity it starts in turn, printing each
 * one's class name and visible texts. The walk ends at MainActivity or when no new activity
 * starts, and the server is stopped in finally either way.
 */
package com.ixlenor.touzi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlenor.touzi.android.activity.MainActivity;
import com.ixlenor.touzi.android.util.UtilConfig;
import com.ixlenor.touzi.server.TouziServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app in Robolectric (its host here) from the manifest's launcher activity, against the
 * replacement server of stubs/server, and prints each screen it reaches (activity, visible texts) up to the main screen.
 * Run it with: mvn -B -ntp test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        TouziServer server = TouziServer.start();
        // Set before any activity is built, so every request the app makes goes to this server.
        UtilConfig.SERVER_URL = server.url();
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            while (intent != null) {
                // setup() drives create, start and resume, so the activity's onCreate work has run
                // by the time get() returns.
                Activity activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .setup().get();
                intent = null;
                // Up to 100 rounds, each advancing the main looper 100 ms and sleeping 20 ms of
                // real time for pool threads, about 10 s of looper time; a null intent after that
                // ends the walk.
                for (int i = 0; i < 100 && intent == null; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(20);
                    intent = shadowOf(activity).getNextStartedActivity();
                }
                System.out.println("== " + activity.getClass().getSimpleName());
                printTexts(activity.getWindow().getDecorView());
                if (activity instanceof MainActivity) {
                    break;
                }
            }
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so hidden subtrees are skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
