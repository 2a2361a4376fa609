/*
 * A test Handler that runs on a HandlerThread of its own and records each message as "what:obj";
 * next() waits up to 30 seconds for the oldest record and fails the test if none comes.
 */
package com.baidu.trace;

import static org.junit.Assert.assertNotNull;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Test helper: a Handler on its own looper thread that queues "what:obj" of each message. */
public class Answers extends Handler {
    private final LinkedBlockingQueue<String> got = new LinkedBlockingQueue<>();

    public Answers() {
        super(looper());
    }

    /**
     * Called before the super constructor runs; getLooper blocks until the new thread's looper is
     * ready.
     */
    private static android.os.Looper looper() {
        HandlerThread t = new HandlerThread("answers");
        t.start();
        return t.getLooper();
    }

    @Override
    public void handleMessage(Message msg) {
        got.add(msg.what + ":" + msg.obj);
    }

    public String next() throws InterruptedException {
        String s = got.poll(30, TimeUnit.SECONDS);
        assertNotNull("no message", s);
        return s;
    }
}
