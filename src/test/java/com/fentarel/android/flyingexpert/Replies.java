package com.fentarel.android.flyingexpert;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInCamera;

/** Collects, on a thread of its own, the data of the Messages the app's code sends back. */
public final class Replies {

    final BlockingQueue<Bundle> queue = new LinkedBlockingQueue<>();
    final Handler handler;

    Replies() {
        HandlerThread thread = new HandlerThread("replies");
        thread.start();
        handler = new Handler(thread.getLooper(), m -> queue.add(m.getData()));
    }

    Message message() {
        return handler.obtainMessage();
    }

    Bundle next() throws InterruptedException {
        Bundle data = queue.poll(15, TimeUnit.SECONDS);
        assertNotNull("no reply reached the Handler", data);
        return data;
    }

    /** Starts the stand-in device on a free base port (and the three after it). */
    public static StandInCamera standIn() throws Exception {
        for (int attempt = 0; ; attempt++) {
            int port;
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            // the socket is closed first: the v1 HTTP part listens on the base port itself
            try {
                return new StandInCamera(port).start();
            } catch (java.net.BindException e) {
                // one of the ports after the free one is taken: try another
                if (attempt == 5) throw e;
            }
        }
    }

    /** Runs the main looper (its clock too) until the condition holds; replies come from other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 40_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** The first ListView in a view tree, such as a dialog's. */
    static View listIn(View v) {
        if (v instanceof ListView) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = listIn(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
