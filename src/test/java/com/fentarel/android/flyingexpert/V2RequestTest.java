/*
 * Drives the binary v2 requests through CGO3PlusRequestManager.sendRequest against local UDP
 * endpoints. Each test checks both the message each send reports through Replies and the fields
 * parsed into the request object. The StandInCamera's v2 endpoint sits one port above its basePort
 * and is found through the camera.v2.address system property, which each test sets before sending
 * and tearDown clears. One test walks a full gimbal upgrade: it reads the device and card
 * versions, starts the upgrade, polls progress, then reads the device version again. The other
 * points the property at a DatagramSocket that answers nothing, or answers too briefly, and
 * expects the failure code both times.
 */
package com.fentarel.android.flyingexpert;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fentarel.android.cgo3p.api.v2.impl.CGO3PlusGetFirmwareVersionInDevicesRequest;
import com.fentarel.android.cgo3p.api.v2.impl.CGO3PlusGetFirmwareVersionInSDcardRequest;
import com.fentarel.android.cgo3p.api.v2.impl.CGO3PlusGetSystemMacAddressRequest;
import com.fentarel.android.cgo3p.api.v2.impl.CGO3PlusQueryUpgradeProcessRequest;
import com.fentarel.android.cgo3p.api.v2.impl.CGO3PlusUpgradeGimbalRequest;
import com.fentarel.android.cgo3p.api.v2.prot.CGO3PlusRequestManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

import standin.StandInCamera;

/** Job 31: the v2 binary requests through CGO3PlusRequestManager. */
@RunWith(RobolectricTestRunner.class)
public class V2RequestTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every sendRequest below gets a fresh replies.message() and is followed by exactly one
     * replies.next(), which yields the reported data whose resultCode the asserts read.
     */
    private final Replies replies = new Replies();
    private StandInCamera camera;

    @After
    public void tearDown() {
        // Clearing comes before the camera check because the silent-socket test also sets the
        // property but never starts a camera, so camera stays null there.
        System.clearProperty("camera.v2.address");
        if (camera != null) camera.stop();
    }

    @Test
    public void readsTheVersionsThenUpgradesTheGimbalToTheCardsVersion() throws Exception {
        camera = Replies.standIn();
        // The v2 port is basePort + 1; the HTTP and live ports of the same camera are basePort and
        // basePort + 3.
        System.setProperty("camera.v2.address", "127.0.0.1:" + (camera.basePort + 1));

        CGO3PlusGetFirmwareVersionInDevicesRequest devices = new CGO3PlusGetFirmwareVersionInDevicesRequest();
        CGO3PlusRequestManager.sendRequest(context, devices, replies.message());
        assertEquals(200, replies.next().getInt("resultCode"));
        // The two codes are separate values: the message carries 200, while the request object's
        // own result code is 0 on success.
        assertEquals(0, devices.getResultCode());
        assertEquals(1.10f, devices.getGimbalVersionInDevices(), 0.001f);
        assertEquals(1.00f, devices.getRealSenceVersionInDevices(), 0.001f);
        CGO3PlusGetFirmwareVersionInSDcardRequest card = new CGO3PlusGetFirmwareVersionInSDcardRequest();
        CGO3PlusRequestManager.sendRequest(context, card, replies.message());
        replies.next();
        assertEquals(1.20f, card.getGimbalVersionInSDcard(), 0.001f);

        CGO3PlusUpgradeGimbalRequest upgrade = new CGO3PlusUpgradeGimbalRequest(0);
        CGO3PlusRequestManager.sendRequest(context, upgrade, replies.message());
        assertEquals(200, replies.next().getInt("resultCode"));
        assertEquals(0, upgrade.getResultCode());
        int progress = 0;
        // At most ten polls, ending early once progress reaches 100, so a camera that never
        // finishes fails the assert below instead of looping forever; a new request object is
        // needed each round because the parsed progress lives on it.
        for (int poll = 0; poll < 10 && progress < 100; poll++) {
            CGO3PlusQueryUpgradeProcessRequest query = new CGO3PlusQueryUpgradeProcessRequest(1, 0);
            CGO3PlusRequestManager.sendRequest(context, query, replies.message());
            replies.next();
            progress = query.getProgress();
        }
        assertEquals(100, progress);

        // A fresh devices request now reads 1.20, the card version read earlier, so the upgrade
        // changed the camera's state rather than only returning success.
        devices = new CGO3PlusGetFirmwareVersionInDevicesRequest();
        CGO3PlusRequestManager.sendRequest(context, devices, replies.message());
        replies.next();
        assertEquals(1.20f, devices.getGimbalVersionInDevices(), 0.001f);
    }

    @Test
    public void reportsReceiveFailureWhenNothingAnswers() throws Exception {
        // The socket is bound but never answers, so the manager has a real port to send to and
        // gets no reply; try-with-resources closes it after the second case too.
        try (DatagramSocket silent = new DatagramSocket()) {
            System.setProperty("camera.v2.address", "127.0.0.1:" + silent.getLocalPort());
            CGO3PlusGetFirmwareVersionInDevicesRequest devices = new CGO3PlusGetFirmwareVersionInDevicesRequest();
            CGO3PlusRequestManager.sendRequest(context, devices, replies.message());
            assertEquals(80002, replies.next().getInt("resultCode"));
            // The request object marks the failed exchange with -1, while the reported message
            // carries 80002.
            assertEquals(-1, devices.getResultCode());
            // A reply too short to parse ends the same way (the first datagram is the one above).
            CGO3PlusRequestManager.sendRequest(context, new CGO3PlusGetSystemMacAddressRequest(), replies.message());
            // Two rounds follow: each datagram received, whatever request it holds, gets the same
            // eight-byte answer sent back to the address it came from.
            DatagramPacket request = new DatagramPacket(new byte[256], 256);
            byte[] shortMacReply = {1, 0, 0, 0, 3, 0, 6, 6};
            for (int i = 0; i < 2; i++) {
                silent.receive(request);
                silent.send(new DatagramPacket(shortMacReply, 8, request.getSocketAddress()));
            }
            // Even with both datagrams answered, the MAC request reports the same failure code as
            // silence did.
            assertEquals(80002, replies.next().getInt("resultCode"));
        }
    }
}
