/*
 * Runs CGO3RequestManager and HttpRequestManager over real sockets, against a StandInCamera or a
 * local HttpServer, and checks both the transport code and the camera's own answer. Each call
 * passes a Message aimed at a main-looper Handler that appends the reply's "resultCode" to a
 * shared list. awaitCode then pumps the Robolectric main looper until that list grows. The camera
 * is reached through the process-wide "camera.address" property, set before each test and cleared
 * after it. A code of 200 in the message means the reply arrived; the request's getResultCode
 * carries the camera's verdict, and send asserts that it is 0.
 */
package com.fentarel.android.cgo3p.api.v1.prot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fentarel.android.cgo3p.api.v1.impl.DecompressFileRequest;
import com.fentarel.android.cgo3p.api.v1.impl.DeleteAllFirmwareRequest;
import com.fentarel.android.cgo3p.api.v1.impl.FormatSDcardRequest;
import com.fentarel.android.cgo3p.api.v1.impl.GetCameraFileVersionInSDcardRequest;
import com.fentarel.android.cgo3p.api.v1.impl.GetCameraUpgradeProgressRequest;
import com.fentarel.android.cgo3p.api.v1.impl.GetFileDecompressProcessRequest;
import com.fentarel.android.cgo3p.api.v1.impl.GetPhotoModePanoramaRequest;
import com.fentarel.android.cgo3p.api.v1.impl.GetVideoResolutionRequest;
import com.fentarel.android.cgo3p.api.v1.impl.NewInitCameraRequest;
import com.fentarel.android.cgo3p.api.v1.impl.ResetSettingsRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetAudioSwitchRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetCameraModeRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetCurrentCameraModeRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetExposureValueRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetHueRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetISORequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetPhotoFormatRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetPhotoModePanoramaRequest1;
import com.fentarel.android.cgo3p.api.v1.impl.SetResolutionRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetSpotMeterCoordsRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetVideoResolutionRequest;
import com.fentarel.android.cgo3p.api.v1.impl.SetWhiteBlanceRequest;
import com.fentarel.android.cgo3p.api.v1.impl.StartRecordRequest;
import com.fentarel.android.cgo3p.api.v1.impl.UpgradeCameraRequest;
import com.fentarel.android.flyingexpert.logic.http.HttpRequest;
import com.fentarel.android.flyingexpert.logic.http.HttpRequestManager;
import com.fentarel.android.flyingexpert.Replies;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import standin.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class CGO3RequestManagerTest {

    /**
     * Robolectric's application stands in as the Context that every manager call takes.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A new device for each test, so the settings one test changes do not carry into the next.
     */
    private StandInCamera camera;
    /**
     * Set only by tests that need a local HTTP server; stop() shuts it down when it is non-null.
     */
    private HttpServer server;
    /** The "resultCode" of every message the handler received. */
    private final List<Integer> codes = new ArrayList<>();
    /**
     * Under Robolectric the main looper runs only when the test idles it, so replies wait in its
     * queue until awaitCode calls idle(). Codes are appended in the order the messages are
     * handled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only the code is kept; any other data in the message is dropped.
            codes.add(msg.getData().getInt("resultCode"));
        }
    };

    @Before
    public void startCamera() throws Exception {
        // The camera's HTTP side listens on basePort, which the property below points at.
        camera = Replies.standIn();
        // Tests may move this property to another port partway through, and the next request picks
        // up the new address.
        System.setProperty("camera.address", "127.0.0.1:" + camera.basePort);
    }

    @After
    public void stop() {
        // Cleared so a later test does not reach for a port that has already been closed.
        System.clearProperty("camera.address");
        camera.stop();
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        if (server != null) server.stop(0);
    }

    /**
     * Each value is sent and then read back through the camera's full status, so both the request
     * encoding and the camera's storage are checked.
     */
    @Test
    public void settingsSentAreReadBack() throws Exception {
        // Mode 2 is set first and is read back below with the other values.
        send(new SetCurrentCameraModeRequest(2));
        SetCameraModeRequest manual = new SetCameraModeRequest();
        manual.setMode(0);
        send(manual);
        SetISORequest iso = new SetISORequest();
        iso.setIso("400");
        iso.setShutterTime("2");
        send(iso);
        SetExposureValueRequest ev = new SetExposureValueRequest();
        ev.setMode("-1.5");
        send(ev);
        SetWhiteBlanceRequest wb = new SetWhiteBlanceRequest();
        wb.setMode(99);
        send(wb);
        SetAudioSwitchRequest audio = new SetAudioSwitchRequest();
        audio.setMode("0");
        send(audio);
        SetHueRequest hue = new SetHueRequest(context);
        hue.setMode("3");
        send(hue);
        SetPhotoFormatRequest format = new SetPhotoFormatRequest();
        format.setValue("dng");
        send(format);
        SetResolutionRequest resolution = new SetResolutionRequest(1);
        resolution.setVideoMode("3840x2160F30");
        send(resolution);
        send(new SetVideoResolutionRequest("720P"));
        send(new SetPhotoModePanoramaRequest1(1));

        // getCurValue returns the status as positional strings. Values that appear only once pin
        // down their positions: v[1] is the video mode, v[13] white balance 99, v[14] hue 3, v[15]
        // the dng format, v[48] ISO 400 and v[49] EV -1.5.
        NewInitCameraRequest init = send(new NewInitCameraRequest());
        String[] v = init.getCurValue();
        assertEquals("3840x2160F30 99 3 dng 0 2 0 2 400 -1.5 5",
                String.join(" ", v[1], v[13], v[14], v[15], v[16], v[45], v[46], v[47], v[48], v[49], v[53]));
        assertEquals("720P", send(new GetVideoResolutionRequest()).getResolution());
        // A panorama set with argument 1 is expected to read back as layer 2.
        assertEquals(2, send(new GetPhotoModePanoramaRequest()).getLayer());

        // Reset and format run back to back, and the status is read once after both.
        send(new ResetSettingsRequest());
        send(new FormatSDcardRequest());
        v = send(new NewInitCameraRequest()).getCurValue();
        // The reset puts the video mode back to 1920x1080F30, v[13] to 0 and v[45] to 1.
        assertEquals("1920x1080F30 0 1", String.join(" ", v[1], v[13], v[45]));
        // The format is checked only by v[38] and v[39] becoming equal.
        assertEquals(v[39], v[38]);
    }

    @Test
    public void cameraUpgradesFromThePackageOnItsCard() throws Exception {
        // Position 51 holds the firmware version the camera is running; it is parsed to an int so
        // it can be compared with the version in the card's package.
        int running = Integer.parseInt(send(new NewInitCameraRequest()).getCurValue()[51]);
        send(new DecompressFileRequest());
        GetFileDecompressProcessRequest unpack;
        // Polls with no pause between rounds; each round blocks inside awaitCode until its reply
        // arrives. Code 0 ends the unpacking.
        do {
            unpack = send(new GetFileDecompressProcessRequest());
        } while (unpack.getFileProcessingCode() != 0);
        int onCard = send(new GetCameraFileVersionInSDcardRequest()).getCameraVersionInSDcard();
        assertTrue(onCard > running);

        // The upgrade is polled until its progress reaches 100, and the running version must then
        // equal the one that was on the card.
        send(new UpgradeCameraRequest(0));
        GetCameraUpgradeProgressRequest progress;
        do {
            progress = send(new GetCameraUpgradeProgressRequest(0));
        } while (progress.getUpgradeValue() < 100);
        assertEquals(String.valueOf(onCard), send(new NewInitCameraRequest()).getCurValue()[51]);

        send(new DeleteAllFirmwareRequest());
        GetCameraFileVersionInSDcardRequest none = new GetCameraFileVersionInSDcardRequest();
        // codeOf is used here instead of send, because send would fail on a nonzero camera code.
        // Once the firmware is deleted, the reply still arrives (200) but the camera reports an
        // error.
        assertEquals(200, codeOf(none, handler.obtainMessage()));
        assertTrue(none.getResultCode() != 0);
    }

    @Test
    public void failuresComeAsOneMessageWithTheirCode() throws Exception {
        // the camera refuses: HTTP 200, the request holds the camera's answer
        StartRecordRequest record = new StartRecordRequest();
        // Mode 2 must be set before the record command for the camera to refuse it.
        send(new SetCurrentCameraModeRequest(2));
        assertEquals(200, codeOf(record, handler.obtainMessage()));
        assertTrue(record.getResultCode() != 0 && record.getErrorMsg().contains("rval"));

        // no message: the request still goes out, and nothing comes back
        CGO3RequestManager.sendRequest(context, new SetSpotMeterCoordsRequest("0.50", "0.25"), null);
        long end = System.currentTimeMillis() + 5000;
        while (camera.received().stream().noneMatch(l -> l.contains("SET_SPOT_METER_COORDS"))
                && System.currentTimeMillis() < end) Thread.sleep(20);
        // The two strings passed to the constructor appear as the x and y query parameters.
        assertTrue(camera.received().stream().anyMatch(l -> l.contains("x=0.50&y=0.25")));

        // A reply that is not JSON yields 80001.
        server = serve("<html>not json</html>");
        System.setProperty("camera.address", "127.0.0.1:" + server.getAddress().getPort());
        assertEquals(80001, codeOf(new NewInitCameraRequest(), handler.obtainMessage()));

        // Nothing listens on this port, so the connection fails and yields 80002.
        System.setProperty("camera.address", "127.0.0.1:" + freePort());
        assertEquals(80002, codeOf(new NewInitCameraRequest(), handler.obtainMessage()));
        // Four codes in all: mode, refused record, the non-JSON reply and the failed connection.
        // The null-message request added none.
        assertEquals(4, codes.size());
    }

    @Test
    public void httpRequestManagerPostsTheBodyAndParsesTheReply() throws Exception {
        // With a null body the server echoes the request body back, so "abc" can only return if
        // the body was posted and the reply parsed.
        server = serve(null);
        // A one-element array, because the anonymous class cannot assign to a local variable.
        String[] echoed = new String[1];
        HttpRequest request = new HttpRequest() {
            public void createRequestBody() {
                // requestParas is the body the manager posts. It is filled in createRequestBody,
                // which the manager is expected to call before sending.
                requestParas = "{\"key\":\"abc\"}";
            }

            public void parseResponse() throws org.json.JSONException {
                // responseContent holds the reply text; the JSONException propagates to the
                // manager.
                echoed[0] = new JSONObject(responseContent).getString("key");
            }

            public String getUrl() {
                return "http://127.0.0.1:" + server.getAddress().getPort() + "/status";
            }
        };
        // HttpRequestManager reports through the same handler, so awaitCode serves for it too.
        HttpRequestManager.sendRequest(context, request, handler.obtainMessage());
        assertEquals(200, awaitCode());
        assertEquals("abc", echoed[0]);
    }

    /** Sends through CGO3RequestManager and checks the reply was 200 with rval 0. */
    private <T extends CGO3BaseRequest> T send(T request) throws Exception {
        assertEquals(200, codeOf(request, handler.obtainMessage()));
        assertEquals(request.getClass().getSimpleName() + " " + request.getErrorMsg(), 0, request.getResultCode());
        return request;
    }

    /**
     * obtainMessage targets the handler, so the manager's reply lands in codes.
     */
    private int codeOf(CGO3BaseRequest request, Message message) throws Exception {
        CGO3RequestManager.sendRequest(context, request, message);
        return awaitCode();
    }

    private int awaitCode() throws Exception {
        // Waits for the list to grow past its size at entry; a reply counted earlier does not
        // satisfy a later wait.
        int before = codes.size();
        long end = System.currentTimeMillis() + 15000;
        while (codes.size() == before && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // Pumping the looper here delivers replies that network threads post while the test
            // thread sleeps.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returns the newest code. After 15 s with no new reply, that is the code from before the
        // wait.
        return codes.get(codes.size() - 1);
    }

    /** A local server answering every request with body, or with the request's own body when null. */
    private static HttpServer serve(String body) throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 selects the default. Tests
        // read the chosen port from getAddress().
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context matches every path, so the request URL's path does not matter.
        s.createContext("/", exchange -> {
            byte[] reply = body != null ? body.getBytes() : exchange.getRequestBody().readAllBytes();
            // Sending the exact length tells the client where the body ends.
            exchange.sendResponseHeaders(200, reply.length);
            // Closing the response body completes the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        s.start();
        return s;
    }

    private static int freePort() throws Exception {
        // Binds to a free port and closes it at once, leaving a port that nothing listens on when
        // the test connects.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
