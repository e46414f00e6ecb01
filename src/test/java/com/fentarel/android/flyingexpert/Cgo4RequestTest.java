/*
 * Sends requests of the second camera model through CGO4RTSPRequestManager to the StandInCamera's
 * port basePort+2, named by "cgo4.address", and reads back what each request parsed. Replies
 * collects the result messages on its own HandlerThread, so these tests wait with Replies.next()
 * instead of pumping the main looper. The last test needs no device: it feeds camera range limits
 * to SSAdapter and ApertureAdapter and checks the rows they produce.
 */
package com.fentarel.android.flyingexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fentarel.android.flyingexpert.adapter.cgo4.ApertureAdapter;
import com.fentarel.android.flyingexpert.adapter.cgo4.SSAdapter;
import com.fentarel.android.flyingexpert.adapter.cgo4.SetInfoAdapter;
import com.fentarel.android.flyingexpert.entity.SettingsInfo;
import com.fentarel.android.flyingexpert.logic.cgo4.rtsp.CGO4RTSPRequestManager;
import com.fentarel.android.flyingexpert.logic.cgo4.rtsp.impl.CGO4GetLensInfoRequest;
import com.fentarel.android.flyingexpert.logic.cgo4.rtsp.impl.CGO4GetStateRequest;
import com.fentarel.android.flyingexpert.logic.cgo4.rtsp.impl.CGO4ManualAdjustFocusIncreaseFastRequest;
import com.fentarel.android.flyingexpert.logic.cgo4.rtsp.impl.GetCurrentMenuRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInCamera;

/** Job 33: the second camera model's requests (one of each reply kind) and its adapters. */
@RunWith(RobolectricTestRunner.class)
public class Cgo4RequestTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One collector serves the whole test; next() takes the replies in the order they arrive.
     */
    private final Replies replies = new Replies();
    private StandInCamera camera;

    @Before
    public void setUp() throws Exception {
        camera = Replies.standIn();
        // The second camera model's side of the device listens two ports above the base port.
        System.setProperty("cgo4.address", "127.0.0.1:" + (camera.basePort + 2));
    }

    @After
    public void tearDown() {
        System.clearProperty("cgo4.address");
        camera.stop();
    }

    @Test
    public void readsTheStateFromTheXmlReply() throws Exception {
        // The request puts the parsed key/value pairs into the map it is given, not into a field
        // of its own.
        ConcurrentHashMap<String, String> state = new ConcurrentHashMap<>();
        CGO4GetStateRequest request = new CGO4GetStateRequest(state);
        CGO4RTSPRequestManager.sendRequest(context, request, replies.message());
        // 200 only says the reply arrived; the request's result code says the camera accepted it.
        assertEquals(200, replies.next().getInt("resultCode"));
        assertEquals(0, request.getResultCode());
        assertEquals("rec", state.get("cammode"));
        assertEquals("off", state.get("rec"));
        assertEquals("150", state.get("remaincapacity"));
    }

    @Test
    public void listsTheMenuAndTheSettingsListShowsIt() throws Exception {
        GetCurrentMenuRequest request = new GetCurrentMenuRequest(context);
        CGO4RTSPRequestManager.sendRequest(context, request, replies.message());
        assertEquals(200, replies.next().getInt("resultCode"));
        List<SettingsInfo> infos = request.getInfos();
        // The menu reply is expected to hold exactly two settings; the first offers three focus
        // values.
        assertEquals(2, infos.size());
        assertEquals(Arrays.asList("afs", "afc", "mf"), infos.get(0).getSupportValue());

        // Row 1 is the second setting. A null convertView makes the adapter inflate a fresh row,
        // and the FrameLayout gives it a parent for layout parameters.
        View row = new SetInfoAdapter(context, infos).getView(1, null, new FrameLayout(context));
        assertEquals("White Balance", ((TextView) row.findViewById(R.id.tv_menu_name)).getText().toString());
        assertEquals("auto", ((TextView) row.findViewById(R.id.tv_menu_value)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_menu_indicator).getVisibility());
    }

    @Test
    public void movesTheFocusWithinTheLensRange() throws Exception {
        CGO4GetLensInfoRequest lens = new CGO4GetLensInfoRequest();
        CGO4RTSPRequestManager.sendRequest(context, lens, replies.message());
        // next() is called only to wait for the reply before the request's fields are read.
        replies.next();
        assertEquals("900", lens.getFocusMaxValue());
        assertEquals("100", lens.getFocusMinValue());

        // The empty starting value counts as 0, so the first step only has to give a positive
        // number.
        String current = "";
        // Thirty fast steps: each must raise the value until it reaches the lens maximum of 900,
        // where it may stay. The final check shows the maximum was reached, not passed.
        for (int i = 0; i < 30; i++) {
            CGO4ManualAdjustFocusIncreaseFastRequest focus = new CGO4ManualAdjustFocusIncreaseFastRequest();
            CGO4RTSPRequestManager.sendRequest(context, focus, replies.message());
            replies.next();
            assertTrue(Integer.parseInt(focus.getCurValue()) > Integer.parseInt(current.isEmpty() ? "0" : current)
                    || focus.getCurValue().equals("900"));
            current = focus.getCurValue();
        }
        assertEquals("900", current);
    }

    @Test
    public void givesTheShutterAndApertureRowsOfTheCamerasRange() {
        SSAdapter ss = new SSAdapter();
        // The limits -256..0 give four rows from 2sec to 1sec. Value -170 sits at index 1, the
        // 1.6sec row.
        assertEquals(Arrays.asList("2sec", "1.6sec", "1.3sec", "1sec"), ss.getSSCurrentSupportValue(-256, 0));
        assertEquals(1, ss.getCurrentValueIndex(-170));
        ApertureAdapter av = new ApertureAdapter();
        // The limits 512..1024 start the rows at F2, and 768 maps to the F2.8 row.
        List<String> rows = av.getApertureCurrentSupportValue(512, 1024);
        assertEquals("F2", rows.get(0));
        assertEquals("F2.8", rows.get(av.getCurrentValueIndex(768)));
        // A range that reaches the table's end offers its last value.
        rows = av.getApertureCurrentSupportValue(1792, 2304);
        assertEquals("F22", rows.get(rows.size() - 1));
        // The upper limit 3584 reaches the fastest row, 1/16000sec.
        assertTrue(ss.getSSCurrentSupportValue(3243, 3584).contains("1/16000sec"));
        // a limit between 1/2500 and 1/3200 starts the range at 1/2500
        assertEquals("1/2500sec", ss.getSSCurrentSupportValue(2950, 3584).get(0));
    }
}
