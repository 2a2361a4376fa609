/*
 * main runs the single test method run through JUnitCore, so Robolectric's runner hosts Android
 * for it, and the process exit code is 0 only if it passed. run drives the app as a user would,
 * printing each screen it reaches, and stops the server in a finally block whatever happens. The
 * screens are printed by a depth-first walk of the visible view tree.
 */
package com.norrolin.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrolin.httpUtil.Url;
import com.norrolin.sagplatform.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part of running the app here. Starts the server stand-in on 127.0.0.1 (port from
 * the setting sag.server.port), points Url.https at it, lets Robolectric create the app through its manifest
 * (SageApplication, then the launcher activity) and prints the texts the screen shows. With the settings
 * sag.user and sag.password it types them, taps the login button and prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // Going through JUnitCore lets the RobolectricTestRunner build the Android environment
        // that a plain main method would lack.
        Result result = new JUnitCore().run(Request.method(Start.class, "run"));
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // Exits with status 1 on any failure; each failure's trace was already written to standard
        // error.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Uses port 8005 when sag.server.port is not set.
        AppServer server = AppServer.start(Integer.getInteger("sag.server.port", 8005));
        // The trailing slash lets the app append request paths directly.
        Url.https = "http://127.0.0.1:" + server.getPort() + "/";
        try {
            String app = RuntimeEnvironment.getApplication().getPackageName();
            // The launch intent comes from the package's manifest; its class is loaded by name and
            // built with setup(), which takes it through create, start and resume.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
            Activity login = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
            print(login);
            String user = System.getProperty("sag.user");
            // Without a user, only the login screen is printed.
            if (user == null || user.isEmpty()) {
                return;
            }
            ((EditText) login.findViewById(R.id.et_username)).setText(user);
            ((EditText) login.findViewById(R.id.et_password)).setText(System.getProperty("sag.password", ""));
            login.findViewById(R.id.btn_login).performClick();
            Intent next = null;
            // Polls every 50 ms for up to 10 s: each pass runs the tasks queued on the main
            // looper, so replies posted from network threads get handled, and then checks whether
            // login started another activity.
            for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(login).getNextStartedActivity();
            }
            if (next == null) {
                // If no screen was started in time, the login screen is printed again, showing
                // whatever it now displays.
                print(login);
                return;
            }
            print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get());
        } finally {
            server.stop();
        }
    }

    private static void print(Activity activity) {
        // Runs queued main-looper work first, so updates still pending show in the output.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Skips INVISIBLE and GONE views together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Shows the text if there is any, otherwise the hint in brackets; for an empty field
            // whose hint is "user" this prints "[user]", and a view with neither prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                System.out.println(text.getClass().getSimpleName() + ": " + shown);
            }
        }
        // Children are walked in index order, so the lines follow the layout order; buttons are
        // TextViews, so their labels print too.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
