/*
 * Exercises the app's two services under Robolectric. UDPService hands each datagram it parses to
 * the handler set through its binder as a Bundle, which is checked field by field before a short
 * datagram and an all-zero one are sent. Destroying it must give back the multicast lock and the
 * port, and SystemAutoTestService must be declared and survive a create, start and destroy.
 */
package com.fentarel.android.flyingexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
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
import org.robolectric.shadows.ShadowWifiManager;

import standin.StandInCamera;

/** Jobs 34 and 35: the app's services. */
@RunWith(RobolectricTestRunner.class)
public class UDPServiceTest {

    @Test
    public void handsTheCamerasDatagramToTheBoundHandler() throws Exception {
        // Only create is run, and the service's listener starts from it.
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
            // The pause lets datagrams the camera already sent arrive, so clearing the queue
            // leaves only what this test sends.
            Thread.sleep(500);
            replies.queue.clear();
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.send(new DatagramPacket(new byte[6], 6, InetAddress.getLoopbackAddress(), UDPService.UDP_CLIENT_PORT));
            }
            // poll returns null after two seconds if nothing was handed on, which is the expected
            // outcome for the 6-byte datagram.
            assertNull(replies.queue.poll(2, TimeUnit.SECONDS));
            // Zero as the shutter divisor (all fields zero here) gives the exponent 0, not 0 / 0.
            try (DatagramSocket socket = new DatagramSocket()) {
                // 0x59 is 89 bytes, all zero.
                socket.send(new DatagramPacket(new byte[0x59], 0x59, InetAddress.getLoopbackAddress(), UDPService.UDP_CLIENT_PORT));
            }
            assertEquals("1.0", replies.next().getString("ss"));
        } finally {
            // Stopping again in finally covers a failure before the stop above.
            camera.stop();
            controller.destroy();
        }
    }

    @Test
    public void destroyReleasesTheMulticastLockAndThePort() throws Exception {
        // Destroyed at once, as a rule before its listener has bound the port.
        Robolectric.buildService(UDPService.class).create().destroy();
        ServiceController<UDPService> controller = Robolectric.buildService(UDPService.class).create();
        ShadowWifiManager wifi = shadowOf((WifiManager) controller.get().getSystemService(Context.WIFI_SERVICE));
        // The listener holds the multicast lock while it waits in receive.
        for (int i = 0; i < 100 && wifi.getActiveLockCount() == 0; i++) Thread.sleep(20);
        controller.destroy();
        for (int i = 0; i < 100 && wifi.getActiveLockCount() > 0; i++) Thread.sleep(20);
        assertEquals(0, wifi.getActiveLockCount());
        // Both sockets are closed, so the port binds without address reuse.
        new DatagramSocket(UDPService.UDP_CLIENT_PORT).close();
    }

    @Test
    public void systemAutoTestServiceIsDeclaredAndStarts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getServiceInfo throws instead of returning null when the service is not declared, so
        // this fails for a missing manifest entry.
        assertNotNull(context.getPackageManager().getServiceInfo(
                new ComponentName(context, SystemAutoTestService.class), 0));
        Robolectric.buildService(SystemAutoTestService.class).create().startCommand(0, 1).destroy();
    }
}
