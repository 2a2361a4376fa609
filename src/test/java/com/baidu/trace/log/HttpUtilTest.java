/*
 * Sends requests through HttpUtil to a local HTTP server and checks what reaches the handler of
 * each service's manager. The server records the method, query and body of each request. The reply
 * is posted with what equal to the request code and the body as obj, or with what 0 and 请求失败 when
 * the request fails.
 */
package com.baidu.trace.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.baidu.trace.Answers;
import com.baidu.trace.EntityManager;
import com.baidu.trace.GeofenceManager;
import com.baidu.trace.TrackManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Answers answers = new Answers();
    private final String host = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":";

    @After
    public void reset() {
        // defaultScheme is static; restoring 1 keeps one test's setting out of the next.
        HttpUtil.defaultScheme = 1;
    }

    @Test
    public void answersReachTheManagerOfTheService() throws Exception {
        LinkedBlockingQueue<String> seen = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // The recorded line is method, query and body joined by spaces, so an empty body
            // leaves a trailing space.
            seen.add(ex.getRequestMethod() + " " + ex.getRequestURI().getQuery() + " "
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] b = (ex.getRequestURI().getPath().equals("/geofence") ? "%E5%A5%BD" : "\\u4f60\\u597d ok").getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        String url = host + server.getAddress().getPort();
        // Whichever manager the service name selects, its reply lands in the same queue.
        EntityManager.handler = GeofenceManager.handler = TrackManager.handler = answers;
        HttpUtil.defaultScheme = 0;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1"); // cuid "dev1|0"
        try {
            HttpUtil.sendRequest(app, "entity", url + "/entity", "GET", 5, "a=1");
            assertEquals("5:你好 ok", answers.next());
            String get = seen.take();
            // For GET the caller's parameters come first in the query, followed by os,
            // sdk_version, cuid and pcn, and the body is empty.
            assertTrue(get, get.matches("GET a=1&os=android\\S+&sdk_version=2\\.1\\.14&cuid=dev1\\|0&pcn=" + app.getPackageName() + " "));
            HttpUtil.sendRequest(app, "track", url + "/track", "POST", 6, "b=2");
            assertEquals("6:你好 ok", answers.next());
            // For POST the query is null and the same parameters travel in the body.
            assertTrue(seen.take().matches("POST null b=2&os=\\S+&pcn=" + app.getPackageName()));
            HttpUtil.sendRequest(app, "geofence", url + "/geofence", "GET", 7, "c=3");
            assertEquals("7:好", answers.next());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void refusedConnectionAndWrongSchemeFail() throws Exception {
        int port;
        // Binds a free port and closes it again, so connections to that port are refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        EntityManager.handler = answers;
        HttpUtil.defaultScheme = 0;
        HttpUtil.sendRequest(app, "entity", host + port + "/entity", "POST", 5, "a=1");
        assertEquals("0:请求失败", answers.next());
        // The same failure is posted under the other scheme setting.
        HttpUtil.defaultScheme = 1;
        HttpUtil.sendRequest(app, "entity", host + port + "/entity", "GET", 5, "a=1");
        assertEquals("0:请求失败", answers.next());
    }
}
