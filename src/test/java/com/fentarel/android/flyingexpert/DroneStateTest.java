/*
 * Sends the start command and the drone-state query through StateRequestManager over UDP and reads
 * the decoded state. The Wi-Fi DHCP information is faked so that the address the manager sends to
 * resolves to the loopback address, where the StandInCamera listens. Between the two network
 * calls, a StartCommandRequest is made to parse a hand-written reply without any network, to check
 * the byte order of its result code.
 */
package com.fentarel.android.flyingexpert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.fentarel.android.flyingexpert.logic.cgo3.yunx.ConstantValue;
import com.fentarel.android.flyingexpert.logic.cgo3.yunx.StateRequestManager;
import com.fentarel.android.flyingexpert.logic.cgo3.yunx.impl.GetCurrentDroneStateRequest;
import com.fentarel.android.flyingexpert.logic.cgo3.yunx.impl.StartCommandRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInCamera;

/** Job 32: the drone state over UDP, to the broadcast address of the Wi-Fi, here 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DroneStateTest {

    private StandInCamera camera;

    @After
    public void tearDown() {
        // The camera is created inside the test after the DHCP setup, so it may still be null
        // here.
        if (camera != null) camera.stop();
    }

    @Test
    public void startsTheMotorsThenTheStateReachesTheHandler() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // ip & netmask | ~netmask with an all-ones mask is the address itself: 127.0.0.1.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F;
        dhcp.netmask = 0xFFFFFFFF;
        // The shadow makes WifiManager return this DhcpInfo to the code under test.
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        camera = Replies.standIn();
        Replies replies = new Replies();

        StartCommandRequest start = new StartCommandRequest();
        // The result arrives on the Replies thread; next() waits up to 15 s for it.
        StateRequestManager.sendRequest(context, start, replies.message());
        assertEquals(200, replies.next().getInt("resultCode"));
        assertEquals(0, start.getResultCode());
        // The answer is little-endian like the state: 01 00 00 00 is code 1, not a start command.
        StartCommandRequest refused = new StartCommandRequest() {
            {
                responseContent = new byte[] {1, 0, 0, 0};
                parseResponse();
            }
        };
        assertEquals(1, refused.getResultCode());

        GetCurrentDroneStateRequest state = new GetCurrentDroneStateRequest();
        StateRequestManager.sendRequest(context, state, replies.message());
        assertEquals(200, replies.next().getInt("resultCode"));
        Bundle values = state.getBundle();
        // The latitude is delivered as an int and the other values as floats, compared within
        // 0.001.
        assertEquals(225431000, values.getInt(ConstantValue.DATA_STATE_LATITUDE));
        assertEquals(0.5f, values.getFloat(ConstantValue.DATA_STATE_ALTITUDE), 0.001f);
        assertEquals(1.5f, values.getFloat(ConstantValue.DATA_STATE_YAW), 0.001f);
        assertEquals(16.8f, values.getFloat(ConstantValue.DATA_STATE_VOLTAGE), 0.001f);
        assertEquals(12, values.getInt(ConstantValue.DATA_STATE_NSAT));
    }
}
