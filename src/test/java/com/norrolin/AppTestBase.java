package com.norrolin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norrolin.httpUtil.Url;
import com.norrolin.sagplatform.R;
import com.norrolin.sagplatform.activity.LoginActivity;
import com.norrolin.sagplatform.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the server stand-in, which the setting sag.server.port places. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AppServer server;
    private HttpServer answering;
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 picks a free port unless sag.server.port is set.
        server = AppServer.start(Integer.getInteger("sag.server.port", 0));
        // Url.https is static, so every test points it at its own server over plain http.
        Url.https = "http://127.0.0.1:" + server.getPort() + "/";
        // An exception that ends any thread is recorded here and fails the test in stopServer.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    /** Stops the servers; an exception that ended one of the app's worker threads fails the test. */
    @After
    public void stopServer() {
        server.stop();
        if (answering != null) {
            answering.stop(0);
        }
        // Removed before rethrowing, so the handler does not outlive this test.
        Thread.setDefaultUncaughtExceptionHandler(null);
        if (!crashes.isEmpty()) {
            throw new AssertionError("a worker thread crashed", crashes.get(0));
        }
    }

    /** Points the app at a server that answers every request with this status and body; counts the answers. */
    protected AtomicInteger answer(int status, String body) throws IOException {
        // Only one answering server at a time; a second call replaces the first.
        if (answering != null) {
            answering.stop(0);
        }
        AtomicInteger answered = new AtomicInteger();
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        answering = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        answering.createContext("/", exchange -> {
            // In HttpServer, -1 means no body, while 0 would mean a chunked body of unknown
            // length.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
            // Counted after close, so the count rises only once the reply is fully sent.
            answered.incrementAndGet();
        });
        answering.start();
        // Overrides the address set in startServer for the rest of the test.
        Url.https = "http://127.0.0.1:" + answering.getAddress().getPort() + "/";
        return answered;
    }

    protected JsonObject data() {
        return server.data();
    }

    /** Lets the main looper run (worker threads answer meanwhile) until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Ten-second limit. Each pass runs queued main-looper work, checks the condition, then
        // sleeps 20 ms so worker threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        // Only the latest toast counts. An earlier toast with the same text still matches unless
        // ShadowToast was reset.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the activity that {@code from} starts next and creates it. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextController(from, type).get();
    }

    /** As next, keeping the controller that takes the activity through a stop and start. */
    protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        // An array, so the lambda can keep the intent. getNextStartedActivity consumes it, so it
        // is read only once.
        Intent[] started = new Intent[1];
        waitFor(type.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Fails if the next started activity is of another class.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // setup() takes the new activity through create, start and resume.
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    protected static LoginActivity typeLogin(String user, String password) {
        // A fresh login screen on every call.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs the demo account in through the login screen and returns the main screen it opens. */
    protected static MainActivity login() {
        return loginController().get();
    }

    protected static ActivityController<MainActivity> loginController() {
        return nextController(typeLogin("demo", "123456"), MainActivity.class);
    }
}
