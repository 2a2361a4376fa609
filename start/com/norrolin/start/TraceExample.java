/*
 * The README's example of a caller using the tracking part (com.baidu.trace), with Robolectric hosting Android
 * as in the start: mvn -B -q test-compile exec:exec -Dmain.class=com.norrolin.start.TraceExample
 * It sends one request with HttpUtil.sendRequest to a local HTTP server and prints the answer its Handler gets,
 * then connects to the gateway stand-in (GatewayServer on port 8300) through the socket threads and sends one
 * frame; the receive thread writes the gateway's answer frame to the trace log (tag "trace").
 */
package com.norrolin.start;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;

import com.baidu.trace.EntityManager;
import com.baidu.trace.connection.ConnectLoopThread;
import com.baidu.trace.connection.NetworkUtil;
import com.baidu.trace.connection.ReceiveThread;
import com.baidu.trace.connection.SendThread;
import com.baidu.trace.log.HttpUtil;
import com.baidu.trace.log.RequestType;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class TraceExample {

    public static void main(String[] args) {
        // As in Start: run() goes through JUnitCore so Robolectric hosts Android.
        Result result = new JUnitCore().run(Request.method(TraceExample.class, "run"));
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out; // shows the trace log
        Application context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device"); // as a device has
        // The Handler the caller gives: what = callbackId (0 = failed) or a socket message code.
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        // The handler gets its own thread because the test thread is Robolectric's main looper
        // thread and blocks in poll(), so a handler on the main looper would get no messages while
        // poll waits.
        HandlerThread looper = new HandlerThread("answers");
        looper.start();
        Handler handler = new Handler(looper.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The queue carries each message from the looper thread to the waiting test
                // thread.
                answers.add("what=" + msg.what + " obj=" + msg.obj);
            }
        };

        // 1. One GET to a local HTTP server; the entity manager hands the answer to the handler.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Port 0 above lets the system pick a free port, read back for the URL; backlog 0 means
        // the system default.
        http.createContext("/entity", exchange -> {
            System.out.println("HTTP server got: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
            byte[] body = "{\"status\":0,\"message\":\"\\u6210\\u529f\"}".getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the string's char count.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        EntityManager.handler = handler;
        HttpUtil.defaultScheme = 0; // plain http
        String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/entity";
        HttpUtil.sendRequest(context, "entity", url, "GET", 7, "entity_name=car1");
        // poll returns null after 20 seconds, so a missing answer prints null rather than hanging.
        System.out.println("handler got: " + answers.poll(20, TimeUnit.SECONDS));
        // 0: stops without waiting for open exchanges.
        http.stop(0);

        // 2. Connect to the gateway, send one frame (2-byte big-endian length, then the bytes).
        GatewayServer gateway = new GatewayServer(8300);
        NetworkUtil.context = context;
        new ConnectLoopThread(handler).start();
        System.out.println("handler got: " + answers.poll(20, TimeUnit.SECONDS) + " (1 = connected)");
        ReceiveThread receiver = new ReceiveThread(handler);
        // A daemon thread cannot keep the JVM alive should stopReceiving not end it.
        receiver.setDaemon(true);
        receiver.start();
        byte[] text = "hello gateway".getBytes(StandardCharsets.UTF_8);
        // For the 13 bytes of "hello gateway" the frame is 15 bytes: 0, 13, then the text. Only
        // the low length byte is set, so this fits texts up to 255 bytes.
        byte[] frame = new byte[text.length + 2];
        frame[1] = (byte) text.length;
        System.arraycopy(text, 0, frame, 2, text.length);
        new SendThread(handler, frame, RequestType.CONNECT).start();
        // A fixed wait: an answer arriving after one second is not logged before the receiver
        // stops.
        Thread.sleep(1000); // the receive thread logs the answer frame meanwhile
        receiver.stopReceiving();
        gateway.close();
        looper.quit();
    }
}
