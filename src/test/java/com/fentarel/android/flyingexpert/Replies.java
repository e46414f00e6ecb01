package com.fentarel.android.flyingexpert;

import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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
}
