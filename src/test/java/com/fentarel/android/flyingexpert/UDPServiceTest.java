package com.fentarel.android.flyingexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fentarel.android.flyingexpert.service.SystemAutoTestService;
import com.fentarel.android.flyingexpert.service.UDPService;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.StandInCamera;

/** Jobs 34 and 35: the app's services. */
@RunWith(RobolectricTestRunner.class)
public class UDPServiceTest {

    @Test
    public void handsTheCamerasDatagramToTheBoundHandler() throws Exception {
        ServiceController<UDPService> controller = Robolectric.buildService(UDPService.class).create();
        StandInCamera camera = Replies.standIn();
        try {
            Replies replies = new Replies();
            ((UDPService.MyBinder) controller.get().onBind(new Intent())).setHandler(replies.handler);
            Bundle values = replies.next();
            // The stand-in's state: aperture 768/256 (F2.8), shutter 1792/256 (2^7), focus 400.
            assertEquals("F2.8", values.getString("aperture"));
            assertEquals(512, values.getInt("aperture_min"));
            assertEquals("1/128", values.getString("ss"));
            assertEquals(-1024, values.getInt("ss_min"));
            assertEquals(400, values.getInt("focaldist"));
            // A datagram shorter than its layout is not handed on with the full one's bytes.
            camera.stop();
            Thread.sleep(500);
            replies.queue.clear();
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.send(new DatagramPacket(new byte[6], 6, InetAddress.getLoopbackAddress(), UDPService.UDP_CLIENT_PORT));
            }
            assertNull(replies.queue.poll(2, TimeUnit.SECONDS));
        } finally {
            camera.stop();
            controller.destroy();
        }
    }

    @Test
    public void systemAutoTestServiceIsDeclaredAndStarts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull(context.getPackageManager().getServiceInfo(
                new ComponentName(context, SystemAutoTestService.class), 0));
        Robolectric.buildService(SystemAutoTestService.class).create().startCommand(0, 1).destroy();
    }
}
