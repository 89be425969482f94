/*
 * Exercises SponsorPreviewTracker's per-tab record of fired previews. It also sends one ping
 * through WebserviceRequest.track to a local HTTP server, whose handler passes each raw query to
 * the test through a blocking queue.
 */
package analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * K4: a sponsor preview counts once per tab, the first tab standing for "no tab", until the tab is
 * cleared; a tracking ping goes out with the time stamp filled in and the HTML escapes undone.
 */
@RunWith(RobolectricTestRunner.class)
public class SponsorPreviewTrackerTest {

  @Test
  public void previewIsFiredOncePerTabUntilTheTabIsCleared() {
    SponsorPreviewTracker tracker = new SponsorPreviewTracker();
    assertFalse(tracker.isPreviewFired(null, "c1"));
    tracker.markPreviewFired(null, "c1");
    // A preview marked for a null tab is found under tab 0, but not under tab 1 or for another id.
    assertTrue(tracker.isPreviewFired(0, "c1"));
    assertFalse(tracker.isPreviewFired(1, "c1"));
    assertFalse(tracker.isPreviewFired(0, "c2"));

    tracker.markPreviewFired(1, "c1");
    // Clearing tab 0 also clears what was marked under null, while tab 1 keeps its entry.
    tracker.clearTab(0);
    assertFalse(tracker.isPreviewFired(null, "c1"));
    assertTrue(tracker.isPreviewFired(1, "c1"));
  }

  @Test
  public void pingFillsInTheTimeStamp() throws Exception {
    BlockingQueue<String> hits = new LinkedBlockingQueue<>();
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      hits.add(exchange.getRequestURI().getRawQuery());
      exchange.sendResponseHeaders(204, -1);
      exchange.close();
    });
    server.start();
    try {
      long before = System.currentTimeMillis() / 1000L;
      // The ping must swap [TIMESTAMP] for epoch seconds and turn &amp; into &, so the query
      // arrives as t=<seconds>&a=1.
      WebserviceRequest.track("http://127.0.0.1:" + server.getAddress().getPort() + "/px?t=[TIMESTAMP]&amp;a=1");
      String query = hits.poll(10, TimeUnit.SECONDS);
      assertTrue(query, query != null && query.endsWith("&a=1"));
      // The seconds sit between the two-character t= and the first &: "t=123&a=1" gives 123, which
      // must fall between the times taken before and after the ping.
      long sent = Long.parseLong(query.substring(2, query.indexOf('&')));
      assertTrue(sent >= before && sent <= System.currentTimeMillis() / 1000L);
    } finally {
      server.stop(0);
    }
  }
}
