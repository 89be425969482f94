/*
 * Runs NLSClient against a local com.sun HttpServer whose handlers answer fixed bodies and record
 * each request as its method, path, query and leading User-Agent token. The app key and both
 * configuration documents are made with NLSConfigParserTest.encrypt, so the client has to decrypt
 * them, and the first configuration redirects to the second. Setup finishes asynchronously, so the
 * test polls the listener's flag while running Robolectric's main looper. Only then does it sign
 * in and request a program through the NLSClient.getInstance singleton.
 */
package com.garlavo.services.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.garlavo.services.request.NLSProgramDetailsRequest;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The client as the cast library uses it: set up from an encrypted app key whose configuration
 * is served (and redirected) by a local server, a sign-in, then a request parsed into its response.
 * The library needs no app class of its own, so a plain Application hosts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NLSClientTest {
    /**
     * Bound to port 0 inside the test, so the system picks a free port; stop() shuts it down after
     * the test with no delay.
     */
    private HttpServer server;
    /**
     * Each entry reads "METHOD path query agent". The query shows as "null" when absent, which is
     * the form the assertions match.
     */
    private final List<String> requests = new ArrayList<>();

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void setsUpFromTheAppKeySignsInAndParsesAnswers() throws Exception {
        // The second 0 asks for the system's default backlog.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The port actually bound is read back so that the served configuration can point the
        // client at this server.
        final String host = "http://127.0.0.1:" + server.getAddress().getPort();
        final String configKey = "ABCGarlaVoMobile"; // appId "abc", upper-cased and filled to 16
        // The entry with nlid nl.service.app gives the URL the client uses for its service calls,
        // so every later request also lands on this server.
        String base = "base:{s:[{nlid:'nl.service.app',url:'" + host + "'}]}";
        // The redirect's version pattern '.*' matches any version number, so the client must go on
        // to fetch /config2.
        answer("/config1", NLSConfigParserTest.encrypt(configKey, "{" + base + ",redirect:{versions:[{url:'" + host + "/config2',numbers:['.*']}]}}"), null);
        answer("/config2", NLSConfigParserTest.encrypt(configKey, "{" + base + "}"), null);
        // An empty body is sent with length -1, which means no body at all.
        answer("/mvpd", "", null);
        // With a subscription the sign-in is posted again with the device id: where the Android id is unset (as here), one the client keeps.
        answer("/secure/mvpd/m1", "{code:'success',token:'tok',username:'ann',hasSubscription:true,data:{isFreeTrail:'true'}}", "JSESSIONID=s1; Path=/");
        // blackout is a string here, and the response turns it into the boolean that isBlackout
        // returns.
        answer("/service/program", "{code:'success',blackout:'true'}", null);
        server.start();

        Context context = RuntimeEnvironment.getApplication();
        // The app key is encrypted under a different key from the configurations, and it carries
        // the appId and the URL of the first configuration.
        String appKey = NLSConfigParserTest.encrypt("YOUR_APP_KEY_ENC", "{appId:'abc',configUrl:'" + host + "/config1'}");
        // A one-element array lets the anonymous listener set a flag that the test can read
        // afterwards.
        final boolean[] ready = new boolean[1];
        NLSClient.setup(context, appKey, new NLSInitListener() {
            @Override public void onStart() { }
            @Override public void onSuccess() { ready[0] = true; }
            @Override public void onFailed() { }
        });
        // This waits at most 500 × 10 ms, about 5 s. Each pass runs the tasks posted to the main
        // looper, where the setup callbacks are delivered.
        for (int i = 0; i < 500 && !ready[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("setup succeeded", ready[0]);
        // The client sends no query and identifies itself by its package name as the first token
        // of the User-Agent.
        assertTrue("the redirect was followed", requests.contains("GET /config2 null " + context.getPackageName()));
        NLSClient client = NLSClient.getInstance();
        assertFalse(client.isAuthenticated());

        // linkDevice returns its parsed response directly, so the sign-in state can be checked
        // right after the call.
        NLSDeviceLinkResponse user = client.linkDevice("m1", "ann", "pw");
        assertTrue(user.isSuccess());
        assertTrue(client.isAuthenticated());
        assertTrue(client.isDeviceLinked());
        assertEquals("ann", client.getUserInfo().getUsername());
        assertEquals("true", client.getUserInfo().getData("isFreeTrail"));
        // The session id is taken from the Set-Cookie header without its Path attribute.
        assertEquals("s1", client.getJSSESSIONID());

        NLSProgramDetailsResponse program = client.getProgramDetail(new NLSProgramDetailsRequest("42"));
        assertTrue(program.isBlackout());
        assertTrue(requests.toString(), requests.contains("GET /service/program format=json&id=42 " + context.getPackageName()));
        // The sign-in reached the server as a POST with no query.
        assertTrue(requests.toString(), requests.contains("POST /secure/mvpd/m1 null " + context.getPackageName()));
    }

    /**
     * Registers a handler for a path and every path below it, as HttpServer contexts match by
     * prefix. The agent token is cut at the first '/', so each request must send a User-Agent
     * containing one.
     */
    private void answer(String path, final String body, final String cookie) {
        server.createContext(path, exchange -> {
            String agent = exchange.getRequestHeaders().getFirst("User-Agent");
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + exchange.getRequestURI().getQuery() + " " + agent.substring(0, agent.indexOf('/')));
            if (cookie != null) {
                exchange.getResponseHeaders().add("Set-Cookie", cookie);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // For HttpServer, -1 means no response body and 0 would mean a chunked body, which is
            // why an empty body is not sent as 0.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            // Closing the body stream ends the exchange, and without that close the client would
            // keep waiting.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }
}
