/*
 * Drives the connect, send and receive threads against a local gateway server and checks the codes
 * they post to an Answers handler. The connect loop posts what 1 once connected. Sends update
 * RequestTimer's static times and last type, and the first reply is logged under the tag trace.
 * Retries that run out and a missing network both end in what 19.
 */
package com.baidu.trace.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.baidu.trace.Answers;
import com.baidu.trace.RequestTimer;
import com.baidu.trace.log.DeviceInfo;
import com.baidu.trace.log.RequestType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class GatewayThreadsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Answers answers = new Answers();

    @Before
    public void network() {
        // NetworkUtil keeps a static context; setting it to the test application lets the
        // no-network test change connectivity through that application.
        NetworkUtil.context = app;
    }

    @After
    public void close() {
        // The socket is static, so it is closed after each test to keep one test's connection out
        // of the next.
        SocketManager.closeSocket();
    }

    /**
     * Puts the text after a two-byte header with the length in the second byte: frame("hello") is
     * 0, 5, then the five text bytes.
     */
    private static byte[] frame(String text) {
        byte[] b = text.getBytes();
        byte[] f = new byte[b.length + 2];
        f[1] = (byte) b.length;
        System.arraycopy(b, 0, f, 2, b.length);
        return f;
    }

    private void send(byte[] payload, RequestType type) throws InterruptedException {
        SendThread t = new SendThread(answers, payload, type);
        t.start();
        // Joined so that each send has finished before the next one starts.
        t.join();
    }

    @Test
    public void connectSendAndReceiveThroughTheGateway() throws Exception {
        try (GatewayServer gateway = new GatewayServer(8300)) {
            new ConnectLoopThread(answers).start();
            assertEquals("1:null", answers.next());
            new ReceiveThread(answers).start();
            send(frame("hello"), RequestType.CONNECT);
            send(frame("enter"), RequestType.ENTER);
            // Polls for up to 5 seconds (100 × 50 ms) until two trace logs exist.
            for (int i = 0; i < 100 && ShadowLog.getLogsForTag("trace").size() < 2; i++) {
                Thread.sleep(50);
            }
            assertEquals("received 5 bytes: hello", ShadowLog.getLogsForTag("trace").get(0).msg);
            assertTrue(DeviceInfo.currentTimeSeconds() - RequestTimer.connectTime <= 2);
            assertTrue(DeviceInfo.currentTimeSeconds() - RequestTimer.enterTime <= 2);
            assertEquals(RequestType.ENTER, RequestTimer.lastType);
            SocketManager.socket.shutdownOutput(); // the gateway sees the end and closes its side
            assertEquals("4:null", answers.next());
        }
    }

    @Test
    public void connectRetriesThenGivesUp() throws Exception {
        ConnectLoopThread loop = new ConnectLoopThread(answers);
        // No gateway is listening here, so the single retry also fails and the loop posts what 19.
        loop.retryCount = 1;
        loop.start();
        assertEquals("19:null", answers.next());
    }

    @Test
    public void eachThreadReportsNoNetwork() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new ConnectLoopThread(answers).start();
        new SendThread(answers, frame("x"), RequestType.CONNECT).start();
        new ReceiveThread(answers).start();
        // All three post the same code, so their order of arrival does not matter.
        assertEquals("19:null19:null19:null", answers.next() + answers.next() + answers.next());
    }
}
