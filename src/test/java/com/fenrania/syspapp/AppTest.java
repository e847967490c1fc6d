/*
 * Base for the app's Robolectric tests. Before each test it starts the stub backend on a free port
 * and points the app at it through the syspapp.host system property; after each test it stops that
 * server. Subclasses log in with logIn, open screens with open, and drive views with type and
 * click. They wait for answers that arrive asynchronously with waitFor or settle, which pump the
 * main looper while the app's network threads run. answerEveryCall swaps the backend for a
 * fixed-answer server in the middle of a test.
 */
package com.fenrania.syspapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenrania.syspapp.common.FileUtil;
import com.fenrania.syspapp.service.ProductService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh backend replacement from stubs/ that the app is pointed at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PHONE = "13800000000";
    protected static final String PASSWORD = "123456";
    protected HttpServer server;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        // Port 0 asks the OS for a free port; the port actually chosen is read back for the host
        // URL on the next line.
        server = Backend.start(0);
        // This must be set before any activity is opened, since every request the app makes is
        // sent to this host.
        System.setProperty("syspapp.host", "http://127.0.0.1:" + server.getAddress().getPort() + "/app");
        app = RuntimeEnvironment.getApplication();
        // the order being built lives in statics, which outlive one test
        ProductService.resetOrderInfo();
    }

    @After
    public void stopBackend() {
        server.stop(0);
    }

    /** Puts a server in the backend's place that answers every call with status 200 and this body. */
    protected void answerEveryCall(String body) throws Exception {
        // The old server is stopped first and the new one gets a fresh port, so the host property
        // is rewritten below or the app would keep calling the dead port.
        server.stop(0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // For HttpServer a length of 0 means chunked and -1 means no body, so an empty answer
            // is sent as -1.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("syspapp.host", "http://127.0.0.1:" + server.getAddress().getPort() + "/app");
    }

    /** Runs the main looper until done holds: the app's requests answer from their own threads. */
    protected static void waitFor(BooleanSupplier done) {
        // The 30 second deadline turns a condition that never holds into an AssertionError instead
        // of a hung test run.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // idle runs the callbacks the app's worker threads have posted to the main looper;
            // without it their answers would never reach the views.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives those threads time to post their next result before the
                // condition is polled again.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in at the backend and stores its answer as the app's user, as LoginActivity does. */
    /** Runs the main looper for a second, for answers that show nothing to wait for. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 1000;
        // Reuses waitFor with a condition that turns true only after a second has passed, so the
        // looper keeps being drained in the meantime.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Calls the backend's login endpoint directly with a GET and saves the JSON of the answer's
     * Result object under "user" with FileUtil, where the app looks for its stored user; the host
     * property must already be set, as startBackend ensures.
     */
    protected void logIn(String phone, String password) throws Exception {
        String url = System.getProperty("syspapp.host") + "/user/login?phone=" + phone + "&password=" + password;
        try (InputStream in = new URL(url).openStream()) {
            JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            FileUtil.save(app, "user", answer.get("Result").toString());
        }
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume, so its views exist when the
        // test reads them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app, type));
    }

    /** The next activity the app started, or fails. */
    protected Intent started() {
        // getNextStartedActivity removes the intent from the queue, so each start can be checked
        // once and in the order it happened.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity started");
        return intent;
    }

    protected static String text(Activity activity, int id) {
        // Throws if the id is not found or is not a TextView in the activity's current layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
