/*
 * Base for Robolectric tests that run the app against a local shop server, started by a Python
 * script once per test class. A daemon thread reads the server's output into a shared log. Tests
 * search that log with logged to get values the server issues, such as tokens and verification
 * codes. Each test swaps AsyncTask's executor for a paused one, so runTasks must be called before
 * background work and its main-thread callbacks run. After each test the app's singletons are
 * cleared, so the next Application starts fresh.
 */
package net.teldemex.tg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.teldemex.tg.common.api.ApiUrls;
import net.teldemex.tg.common.api.DataSourceProvider;
import net.teldemex.tg.common.cache.DataCache;
import net.teldemex.tg.common.util.SessionInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the shop server stand-in for a test class; runs the app's tasks against it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    /**
     * Shared by the whole class: startServer creates it and stopServer destroys it.
     */
    static Process server;
    /**
     * Synchronized because the reader thread appends while tests read; logged copies it to an
     * array before scanning.
     */
    protected static final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    protected PausedExecutorService executor;
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // The script path and the port come from system properties. One test changes the same
        // http.proxyPort property to point the app at a closed port.
        server = new ProcessBuilder("python3", System.getProperty("shop.server.script"),
                System.getProperty("http.proxyPort")).redirectErrorStream(true).start();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
        // Blocks until the server prints its first line, which must be ready. Any other first line
        // fails the whole class before a test runs.
        assertEquals("ready", reader.readLine());
        // Keeps draining output for the rest of the run. The read fails once the process is
        // destroyed, and that ends the loop.
        Thread thread = new Thread(() -> {
            try {
                for (String line; (line = reader.readLine()) != null;) {
                    log.add(line);
                }
            } catch (Exception e) {
                // server stopped
            }
        });
        // Daemon, so the reader never keeps the JVM alive after the tests finish.
        thread.setDaemon(true);
        thread.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.destroy();
        server.waitFor();
    }

    @Before
    public void startTasks() throws Exception {
        app = RuntimeEnvironment.getApplication();
        executor = new PausedExecutorService();
        // From here AsyncTask work is queued instead of run, until runTasks drains it.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // Waits up to 200 × 25 ms = 5 s for the app to obtain its session token. The loop stops as
        // soon as token() is non-null, and it does not fail if no token arrives.
        for (int i = 0; i < 200 && token() == null; i++) {
            Thread.sleep(25);
        }
    }

    /** The app keeps these for its process's life; under Robolectric each test has a new Application. */
    @After
    public void resetApp() throws Exception {
        ImageLoader.getInstance().destroy();
        // Clears each class's private static instance field by reflection, so getInstance builds a
        // new one bound to the next test's Application.
        for (Class<?> type : new Class<?>[] { ApiUrls.class, SessionInfo.class, DataSourceProvider.class, DataCache.class }) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    protected String token() {
        return SessionInfo.getInstance(app).getToken();
    }

    /**
     * Alternates draining the executor and idling the main looper until nothing is queued. A
     * callback on the main thread may queue further background tasks, so one pass is not enough.
     */
    protected void runTasks() {
        do {
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.hasQueuedTasks());
    }

    /** The last word of the newest log line that starts with prefix, waiting for one. */
    protected static String logged(String prefix) throws InterruptedException {
        // Polls up to 200 times, 10 ms apart, about 2 s in all. The sleep sits in the update
        // clause, so it only runs after a miss.
        for (int i = 0; i < 200; i++, Thread.sleep(10)) {
            String found = null;
            for (String line : log.toArray(new String[0])) {
                // Keeps overwriting found, so the last matching line wins. With "sms X 1234"
                // followed later by "sms X 5678", prefix "sms X" gives "5678".
                found = line.startsWith(prefix) ? line.substring(line.lastIndexOf(' ') + 1) : found;
            }
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("not logged: " + prefix);
    }

    protected static List<NameValuePair> params(String... namesAndValues) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Takes names and values in pairs, so params("page", "2") gives one pair page=2. An odd
        // count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
        }
        return params;
    }

    /** Signs this session in by phone through the app's data layer: captcha, SMS code, quick sign-in. */
    protected void signIn(String phone) throws Exception {
        // Clears the log so logged can only find codes issued for this sign-in.
        log.clear();
        // Fetching the captcha URL makes the server issue a captcha for this token, which is then
        // read from its "seccode <token>" log line.
        new URL(ApiUrls.getInstance(app).getSeccodeUrl()).openStream().close();
        DataSourceProvider provider = DataSourceProvider.getInstance(app);
        assertEquals("ok", provider.sendVerifyCode(params("phone", phone, "seccode", logged("seccode " + token()))).code);
        // The SMS code comes from the server's "sms <phone>" log line, written after the previous
        // call.
        assertEquals("ok", provider.quickSignIn(params("phone", phone, "code", logged("sms " + phone))).code);
    }

    /** A real pull down on a pull-to-refresh view, then its release animation. */
    protected static void pull(View view) throws InterruptedException {
        // Sends thirteen events at y = 10, 60, … 610, 50 px apart: a down, eleven moves and an up.
        // Each event's time is y ms after the start.
        long time = SystemClock.uptimeMillis();
        for (int y = 10; y <= 610; y += 50) {
            int action = y == 10 ? MotionEvent.ACTION_DOWN : y == 610 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + y, action, 100, y, 0));
        }
        // Gives the release animation about 600 ms of both real time and looper time.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
