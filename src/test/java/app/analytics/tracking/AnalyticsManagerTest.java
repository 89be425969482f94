/*
 * Starts the AnalyticsManager singleton against a local HTTP server that plays the collect API,
 * then reads what it sent. config builds that server and the settings. The server's handler
 * records each post into posts and answers with whatever status holds, and the test reads posts on
 * its own thread with a timeout. assertRows counts the SQLite events table the queue keeps,
 * showing which events stay queued after a send.
 */
package app.analytics.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.analytics.event.AnalyticsEvent;
import events.LyticsEvent;
import logging.LogLevel;
import storage.EventsDbHelper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The customer-data SDK as LyticsTracker starts it: events queued in SQLite with the user's
 * identity, sent in batches to a local collect API, retried and finally dropped when it fails,
 * and activity screens tracked once init has registered its callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsManagerTest {
    private HttpServer server;
    /**
     * Each entry is the path, the Authorization header and then the body text, in that order.
     */
    private final BlockingQueue<String[]> posts = new LinkedBlockingQueue<>();
    /**
     * Set by the test thread and read by the server's thread, hence volatile; 500 makes every post
     * fail.
     */
    private volatile int status = 200;

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void identifiedEventsGoToTheCollectApiInOneBatchWhenTheQueueIsFull() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AnalyticsManager.INSTANCE.init(app, config(false, 3));

        // identify sets user_id u1, which the later track event carries too.
        AnalyticsManager.INSTANCE.identify(new LyticsEvent(null, null, Collections.singletonMap("user_id", "u1"), null, true));
        AnalyticsManager.INSTANCE.track(new AnalyticsEvent("Home", Collections.<String, Object>singletonMap("button", "follow")));

        String[] post = posts.poll(10, TimeUnit.SECONDS);
        assertNotNull("the full queue was sent", post);
        assertEquals("/collect/json/android_sdk", post[0]);
        // The Authorization header is the bare key passed first in the config.
        assertEquals("key-1", post[1]);
        JSONArray events = new JSONArray(post[2]);
        assertEquals(2, events.length());
        JSONObject identify = events.getJSONObject(0);
        JSONObject track = events.getJSONObject(1);
        assertEquals("u1", identify.getString("user_id"));
        assertEquals("u1", track.getString("user_id"));
        assertEquals("one anonymous id for the user", identify.getString("_uid"), track.getString("_uid"));
        assertEquals("Home", track.getString("screen"));
        assertEquals("follow", track.getString("button"));
        // A successful send removes the sent events from SQLite.
        assertRows(app, 0);
    }

    @Test
    public void failedBatchesAreRetriedThenDroppedPastTheRetryLimit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AnalyticsManager.INSTANCE.init(app, config(false, 1));
        // With a retry limit of 1 and every post answered with 500, the first failed post leaves
        // both events queued. The flush sends them a second time, and after that failure they are
        // dropped, leaving no rows.
        status = 500;

        AnalyticsManager.INSTANCE.track(new AnalyticsEvent("A", Collections.<String, Object>emptyMap()));
        AnalyticsManager.INSTANCE.track(new AnalyticsEvent("B", Collections.<String, Object>emptyMap()));
        assertNotNull(posts.poll(10, TimeUnit.SECONDS));
        assertRows(app, 2);

        AnalyticsManager.INSTANCE.flush();
        assertEquals("sent again", 2, new JSONArray(posts.poll(10, TimeUnit.SECONDS)[2]).length());
        assertRows(app, 0);
    }

    @Test
    public void resumedActivitiesAreTrackedAsAppOpenAndScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AnalyticsManager.INSTANCE.init(app, config(true, 3));

        // setup creates, starts and resumes the activity, firing the lifecycle callbacks that init
        // registered because auto-tracking is on.
        Robolectric.buildActivity(Activity.class).setup();

        String[] post = posts.poll(10, TimeUnit.SECONDS);
        assertNotNull(post);
        JSONArray events = new JSONArray(post[2]);
        // The first event marks the app opening and names the activity by its simple class name;
        // the second is the screen event for that same activity.
        assertEquals("App Open", events.getJSONObject(0).getString("screen"));
        assertEquals("Activity", events.getJSONObject(0).getString("activity"));
        assertEquals("Activity", events.getJSONObject(1).getString("screen"));
        assertEquals("sc", events.getJSONObject(1).getString("_e"));
    }

    private LyticsConfig config(boolean autoTracking, int retries) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Reads the request body in 4 KB chunks until the stream ends, then answers with the
        // current status and no body.
        server.createContext("/collect/json/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            posts.add(new String[]{exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders().getFirst("Authorization"), body.toString("UTF-8")});
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        // The config holds the key, the retry limit and the collect and entity URLs under the
        // local server; the autoTracking flag sets two of its switches together.
        return new LyticsConfig("key-1", "android_sdk", "_uid", "_uid", "user", false,
                autoTracking, false, autoTracking, 2, retries, 1, TimeUnit.HOURS.toMillis(1),
                TimeUnit.MINUTES.toMillis(20), LogLevel.NONE, false, host + "/collect/json/",
                host + "/api/entity/", 5000);
    }

    /** Waits for the queue's thread to settle at the expected number of stored events. */
    private static void assertRows(Application app, int expected) throws InterruptedException {
        SQLiteDatabase db = new EventsDbHelper(app).getReadableDatabase();
        // rows starts at -1, which no expected count equals. It is read again every 50 ms for at
        // most 100 rounds, about five seconds, because the queue writes on its own thread.
        int rows = -1;
        for (int i = 0; i < 100 && rows != expected; i++) {
            Thread.sleep(50);
            try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM events", null)) {
                cursor.moveToFirst();
                rows = cursor.getInt(0);
            }
        }
        assertEquals(expected, rows);
    }
}
