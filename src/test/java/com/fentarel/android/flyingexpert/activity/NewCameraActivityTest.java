/*
 * Runs NewCameraActivity, and once NewCameraActivity1, under Robolectric against a StandInCamera
 * started before each test. The camera's HTTP port is basePort and its live port is basePort + 3,
 * passed to the screen through the camera.address and live.address system properties. Each test
 * first presets the camera's state, either with cgi requests through cameraState or by setting a
 * field on its HttpPart, then opens the screen and waits for the startup SET_TIME request. Replies
 * arrive on other threads, so waitFor alternates idling the main looper with short real sleeps
 * until a condition holds. Most checks search camera.received() for command strings. After each
 * test the screen is taken down before the camera stops and the properties are cleared.
 */
package com.fentarel.android.flyingexpert.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.Replies;
import com.fentarel.android.flyingexpert.SharedPreference;
import com.fentarel.android.flyingexpert.library.wheelview.WheelVerticalView;
import com.fentarel.android.flyingexpert.util.CommonUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.HttpPart;
import standin.LivePart;
import standin.StandInCamera;

/** The camera screen as the launcher starts it, against the stand-in camera (jobs 1-13). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land")
public class NewCameraActivityTest {

    private StandInCamera camera;
    private int port;
    /**
     * Left null when a test never opens NewCameraActivity, or when a test destroys the screen
     * itself and resets it, so stopCamera does not tear it down again.
     */
    private ActivityController<NewCameraActivity> controller;
    private NewCameraActivity activity;

    @Before
    public void startCamera() throws Exception {
        camera = Replies.standIn();
        port = camera.basePort;
        // The screen reads both addresses from these properties: cgi commands go to basePort and
        // the live stream to basePort + 3.
        System.setProperty("camera.address", "127.0.0.1:" + port);
        System.setProperty("live.address", "127.0.0.1:" + (port + 3));
    }

    @After
    public void stopCamera() {
        // The screen is paused, stopped and destroyed, in that order, before the camera stops.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        camera.stop();
        System.clearProperty("camera.address");
        System.clearProperty("live.address");
    }

    /** Sets the stand-in's state the way the app would, before the screen reads it. */
    private void cameraState(String query) throws Exception {
        // Sends one cgi command straight to the camera's HTTP port. It requires "rval":0 in the
        // body, so a refused preset fails the test before the screen opens.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/cgi-bin/cgi?" + query).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertTrue(new String(in.readAllBytes()).contains("\"rval\":0"));
        }
    }

    private void open(String wifiName) throws Exception {
        // setup() runs create, start and resume on a MAIN intent. The wifiName extra is the model
        // name the screen later passes on, as the settings test shows with versionType.
        controller = Robolectric.buildActivity(NewCameraActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("wifiName", wifiName)).setup();
        activity = controller.get();
        waitFor("init reply", () -> received("CMD=SET_TIME"));
        // the double-tap guard keeps the last tap of an earlier test (same clock): tap once, then wait
        CommonUtils.isFastDoubleClick();
        // idleFor moves the looper clock forward a second without real waiting, which is what
        // carries the first click past the double-tap window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper until the condition holds (replies come on other threads). */
    private void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds with a 20 ms sleep each, roughly 10 s of real time. Each round first
        // idles the main looper, so callbacks posted by reply threads run. On failure, the message
        // lists every line the camera received.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what + ", camera received " + camera.received(), condition.getAsBoolean());
    }

    private long count(String part) {
        // Matches are substrings, so "live PLAY" counts every play request and a command prefix
        // matches whatever parameters follow it.
        return camera.received().stream().filter(l -> l.contains(part)).count();
    }

    private boolean received(String part) {
        return count(part) > 0;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // The event goes straight to the view with down time 0 and no looper idle, so callers idle
        // or wait for any posted work themselves.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** A tap on the row below the wheel's current item. */
    private static void tapNextItem(WheelVerticalView wheel) {
        // A point five-sixths down the wheel lies below its middle row. Down and up at the same
        // spot with no move between them make a tap rather than a scroll.
        touch(wheel, MotionEvent.ACTION_DOWN, 10, wheel.getHeight() * 5 / 6f);
        touch(wheel, MotionEvent.ACTION_UP, 10, wheel.getHeight() * 5 / 6f);
    }

    private static boolean progressShowing() {
        // Only the most recently created dialog is looked at, so an older dialog still showing is
        // not seen; the result is false while no dialog exists yet.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void startUpSyncsTheTimeShowsTheStateAndPollsTheStatus() throws Exception {
        open("CGO3");
        // The first INDEX_PAGE line must have at least one line received after it.
        assertTrue(camera.received().indexOf("http CMD=INDEX_PAGE") < camera.received().size() - 1);
        // The free-space label must come to show the figure the camera reports, formatted in GB.
        waitFor("free space", () -> text(R.id.tv_space).equals("14.31GB"));
        assertEquals(activity.getString(R.string.auto), text(R.id.tv_shutter_time));
        waitFor("status poll after 5 s", () -> received("CMD=GET_STATUS"));
    }

    @Test
    public void liveViewRestartsAndItsStartClosesTheProgressDialog() throws Exception {
        open("CGO3");
        // The screen asks the live part to play this rtsp URL; after this, only the number of PLAY
        // lines matters.
        waitFor("playing", () -> received("live PLAY rtsp://192.168.42.1/live"));
        // Broadcasts reach the activity's registered receivers only when the main looper runs,
        // hence the idle before checking the dialog.
        activity.sendBroadcast(new Intent("com.fentarel.android.SHOW_PROGRESS_DIALOG"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(progressShowing());
        activity.sendBroadcast(new Intent("com.fentarel.android.RESTART_VIDEO_VIEW"));
        // Exactly two PLAY lines: the one from startup and the one from the restart.
        waitFor("played again", () -> count("live PLAY") == 2);
        waitFor("dialog closed by the first frame", () -> !progressShowing());
    }

    @Test
    public void modeSwitchOnCgo3pConfirmsTheWhiteBalanceLockFirst() throws Exception {
        // The camera starts with a white-balance mode that the CGO3P screen must ask about before
        // switching modes.
        cameraState("CMD=SET_WHITEBLANCE_MODE&mode=99");
        open("CGO3P");
        click(R.id.bt_shoot_or_take);
        // Right after the click, no SET_CAM_MODE has gone out: the tip dialog stands between the
        // click and the request, and yes releases it.
        assertFalse(received("CMD=SET_CAM_MODE"));
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.bt_tips_yes).performClick();
        // the lock is gone: the white-balance menu no longer marks it
        click(R.id.bt_wb);
        // getCreatedFromResId tells which drawable resource the background came from; the plain
        // list-item selector means the lock entry is not marked.
        assertEquals(R.drawable.com_pop_list_item_selector, shadowOf(activity.findViewById(R.id.bt_wb_lock).getBackground()).getCreatedFromResId());
        // Both SET_CAM_MODE mode=2 and SET_WHITEBLANCE_MODE mode=0 must follow the yes; their
        // order against each other is not checked.
        waitFor("mode set", () -> received("CMD=SET_CAM_MODE&mode=2"));
        assertTrue(received("CMD=SET_WHITEBLANCE_MODE&mode=0"));
        waitFor("preview restarted", () -> count("live PLAY") == 2);
    }

    @Test
    public void recordStartsAndStopsWithTheChronometer() throws Exception {
        open("CGO3");
        click(R.id.bt_record);
        waitFor("recording", () -> visible(R.id.ll_record_duration));
        assertTrue(received("CMD=START_RECORD"));
        // The chronometer is read as soon as the layout shows, so it must still be under ten
        // seconds.
        assertTrue(text(R.id.ch_record_time).startsWith("00:00:0"));
        click(R.id.bt_record);
        waitFor("stopped", () -> !visible(R.id.ll_record_duration));
        assertTrue(received("CMD=STOP_RECORD"));
    }

    @Test
    public void slowShutterPhotoPollsUntilTheExposureEnds() throws Exception {
        // Photo mode with ISO 100 and shutter value 4L is preset, so the take press shows a
        // progress dialog straight away.
        cameraState("CMD=SET_CAM_MODE&mode=2");
        cameraState("CMD=SET_SH_TM_ISO&iso_value=ISO_100&shutter_time=4L");
        open("CGO3");
        click(R.id.bt_record);
        // The dialog is already up when the click returns; it closes only after GET_SHUTTER_STATE
        // has been polled at least twice.
        assertTrue(progressShowing());
        waitFor("shutter closed", () -> !progressShowing());
        assertTrue(received("CMD=TAKE_PHOTO"));
        assertTrue(count("CMD=GET_SHUTTER_STATE") >= 2);
        // a reply read while the next poll has no answer yet keeps the wait; a camera lost
        // during the exposure ends it
        long polls = count("CMD=GET_SHUTTER_STATE");
        // A second of looper time keeps the second shot from counting as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(R.id.bt_record);
        // The wait needs two more polls than the first shot made; the while loop after it has no
        // limit of its own.
        waitFor("polling", () -> count("CMD=GET_SHUTTER_STATE") > polls);
        while (count("CMD=GET_SHUTTER_STATE") < polls + 2) Thread.sleep(50);
        Thread.sleep(300); // the second poll's reply, still exposing, waits
        // A server socket with backlog 1 takes over camera.address, so the next poll connects
        // here, is accepted, and gets no answer while the dialog must stay up.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("camera.address", "127.0.0.1:" + silent.getLocalPort());
            // accept waits at most 5 s and throws SocketTimeoutException if no poll connects,
            // failing the test.
            silent.setSoTimeout(5000);
            try (Socket poll = silent.accept()) {
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(progressShowing());
            }
        }
        // With the camera gone during the exposure, the wait must end and the dialog close.
        camera.stop();
        waitFor("wait ended", () -> !progressShowing());
    }

    @Test
    public void dngPhotoClosesItsDialogLaterAndLeavesNoThread() throws Exception {
        cameraState("CMD=SET_CAM_MODE&mode=2");
        cameraState("CMD=SET_PHOTO_FORMAT&value=dng");
        open("CGO3");
        // Threads alive before the shot are noted, so only threads started after it are checked
        // below.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        click(R.id.bt_record);
        waitFor("dialog closed", () -> {
            // Each check advances the looper clock 100 ms, so closes posted with a delay run
            // without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !progressShowing();
        });
        assertTrue(received("CMD=TAKE_PHOTO"));
        // no scheduled executor is left waiting for work
        assertEquals(0, Thread.getAllStackTraces().entrySet().stream().filter(e -> !before.contains(e.getKey())
                && Arrays.toString(e.getValue()).contains("DelayedWorkQueue")).count());
    }

    @Test
    public void intervalShootingStartsAndStops() throws Exception {
        cameraState("CMD=SET_CAM_MODE&mode=2");
        cameraState("CMD=SET_PHOTOMODE_TIMELAPSE");
        open("CGO3");
        click(R.id.bt_record);
        waitFor("interval running", () -> visible(R.id.ll_timelapse));
        // One second of looper time keeps the stop tap from counting as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(R.id.bt_record);
        waitFor("interval stopped", () -> !visible(R.id.ll_timelapse));
        // Stopping an interval run must send STOP_SHUTTER.
        assertTrue(received("CMD=STOP_SHUTTER"));
    }

    @Test
    public void panoramaShowsItsProgressToTheEnd() throws Exception {
        cameraState("CMD=SET_CAM_MODE&mode=2");
        cameraState("CMD=SET_PHOTOMODE_PANORAMA&layer=1");
        open("CGO3");
        // the screen polls from the start in panorama mode; the idle camera's answer ends that
        for (long polls = -1; polls != count("CMD=GET_PANORAMA_STATUS"); ) {
            polls = count("CMD=GET_PANORAMA_STATUS");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(700);
        }
        click(R.id.bt_record);
        // A reading between 1/8 and 7/8 means the panel is seen mid-run, neither before the first
        // step nor after the last of eight.
        waitFor("progress", () -> text(R.id.tv_panorama_progress).matches("[1-7]/8"));
        assertTrue(visible(R.id.ll_panorama));
        // The panel must hide on its own once the panorama finishes.
        waitFor("panorama done", () -> !visible(R.id.ll_panorama));
    }

    @Test
    public void panoramaStoppedOrLeftEndsItsPolling() throws Exception {
        cameraState("CMD=SET_CAM_MODE&mode=2");
        cameraState("CMD=SET_PHOTOMODE_PANORAMA&layer=1");
        open("CGO3");
        click(R.id.bt_record);
        waitFor("progress", () -> text(R.id.tv_panorama_progress).matches("[1-7]/8"));
        // replies handled late still read their own status: the stop closes the dialog
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The click runs without an idle, and the 1.5 s of real time lets replies pile up before
        // the looper handles them.
        activity.findViewById(R.id.bt_record).performClick();
        Thread.sleep(1500);
        waitFor("stopped", () -> !progressShowing() && !visible(R.id.ll_panorama));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(R.id.bt_record);
        waitFor("progress again", () -> text(R.id.tv_panorama_progress).matches("[1-7]/8"));
        // The screen is torn down mid-panorama, and controller is set to null so stopCamera does
        // not destroy it twice.
        controller.pause().stop().destroy();
        controller = null;
        // 700 ms lets a poll already on its way land; the count must then stay the same over
        // another 1.5 s.
        Thread.sleep(700);
        long polls = count("CMD=GET_PANORAMA_STATUS");
        Thread.sleep(1500);
        assertEquals(polls, count("CMD=GET_PANORAMA_STATUS"));
    }

    @Test
    public void exposureEvWheelThenManualIsoWheel() throws Exception {
        open("CGO3");
        click(R.id.bt_iso);
        assertTrue(visible(R.id.menu_sub_iso_ev));
        tapNextItem((WheelVerticalView) activity.findViewById(R.id.wv_ev_value));
        // A tap on the EV wheel's next row must send an exposure value of 0.5.
        waitFor("ev sent", () -> received("CMD=SET_EXPOSURE_VALUE&mode=0.5"));

        click(R.id.iv_iso_ev_mode);
        // Switching to manual sends SET_AE_ENABLE with mode=0, and the shutter label must then
        // read the manual string.
        waitFor("manual", () -> received("CMD=SET_AE_ENABLE&mode=0"));
        assertEquals(activity.getString(R.string.manual), text(R.id.tv_shutter_time));
        shadowOf(Looper.getMainLooper()).idle();
        tapNextItem((WheelVerticalView) activity.findViewById(R.id.wv_iso_value));
        // In manual mode, the ISO wheel's next row sends ISO_200 together with shutter 60 in one
        // command.
        waitFor("iso sent", () -> received("CMD=SET_SH_TM_ISO&iso_value=ISO_200&shutter_time=60"));
    }

    @Test
    public void whiteBalanceMenuSetsTheMode() throws Exception {
        open("CGO3");
        click(R.id.bt_wb);
        assertTrue(visible(R.id.menu_sub_wb));
        click(R.id.bt_wb_cloudy);
        waitFor("wb sent", () -> received("CMD=SET_WHITEBLANCE_MODE&mode=5"));
    }

    @Test
    public void tapOnThePreviewMetersThatSpot() throws Exception {
        // Metering mode 0 is preset so a tap on the preview sends spot coordinates.
        cameraState("CMD=SET_METERING_MODE&mode=0");
        open("CGO3");
        // a locale with a decimal comma still sends a point
        Locale.setDefault(Locale.GERMANY);
        // The touch lands at half the width and a quarter of the height, so the fractions sent are
        // 0.50 and 0.25, always with a point, even under the German default locale.
        View scene = activity.findViewById(R.id.vv_scene);
        touch(scene, MotionEvent.ACTION_DOWN, scene.getWidth() / 2f, scene.getHeight() / 4f);
        waitFor("spot sent", () -> received("CMD=SET_SPOT_METER_COORDS&x=0.50&y=0.25"));
        // The metering point marker must show where the tap was.
        assertTrue(visible(R.id.metering_point));
    }

    @Test
    public void histogramFollowsTheStreamDragsAndCloses() throws Exception {
        // The histogram preference is turned on before opening so the panel shows; the close at
        // the end must turn it off again.
        SharedPreference.setHistogram(RuntimeEnvironment.getApplication(), true);
        open("CGO3");
        // LivePart supplies the histogram bytes the stream carries. They are unsigned, hence &
        // 0xff: byte -1 must appear as 255 in the chart.
        byte[] expected = new LivePart(camera).histogram();
        LineChart chart = activity.findViewById(R.id.line_chart);
        ILineDataSet set = chart.getData().getDataSetByIndex(0);
        // Entry 40 matching is taken as the sign that stream data has arrived; all 64 entries are
        // then compared.
        waitFor("histogram", () -> set.getEntryForIndex(40).getY() == (expected[40] & 0xff));
        for (int i = 0; i < 64; i++) {
            assertEquals(expected[i] & 0xff, (int) set.getEntryForIndex(i).getY());
        }

        View panel = activity.findViewById(R.id.rl_histogram);
        int left = ((RelativeLayout.LayoutParams) panel.getLayoutParams()).leftMargin;
        // A drag 50 px right and 20 px down must change the panel's left margin.
        touch(panel, MotionEvent.ACTION_DOWN, 10, 10);
        touch(panel, MotionEvent.ACTION_MOVE, 60, 30);
        touch(panel, MotionEvent.ACTION_UP, 60, 30);
        assertNotEquals(left, ((RelativeLayout.LayoutParams) panel.getLayoutParams()).leftMargin);

        click(R.id.tv_close);
        assertFalse(visible(R.id.rl_histogram));
        assertFalse(SharedPreference.isShowHistogram(activity));
    }

    @Test
    public void noCardTipShowsUntilDontRemindIsTicked() throws Exception {
        // Reflection sets the private sdFreeKb of the camera's HttpPart to 0 before the screen
        // opens, so the no-card tip appears at startup.
        java.lang.reflect.Field free = HttpPart.class.getDeclaredField("sdFreeKb");
        free.setAccessible(true);
        free.setLong(camera.parts.stream().filter(p -> p instanceof HttpPart).findFirst().get(), 0);
        open("CGO3");
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.tips_sdcard_not_found), ((TextView) tip.findViewById(R.id.tv_tips_content)).getText().toString());
        ((CheckBox) tip.findViewById(R.id.cb_tips_remind)).setChecked(true);
        // Ticking the checkbox alone already stores the preference as off, with no button pressed.
        assertFalse(SharedPreference.getPreferenceInfo(activity).isTipNoSDcard());
    }

    @Test
    public void settingsOpenWithTheModelAndTheirResultIsApplied() throws Exception {
        open("CGO3P");
        click(R.id.bt_settings);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewSettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The model name given as wifiName reaches the settings screen as versionType.
        assertEquals("CGO3P", settings.getStringExtra("versionType"));

        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK,
                new Intent().putExtra("resolution", "1920x1080F120").putExtra("meteringMode", 0).putExtra("showAWBMode", 1));
        // white balance went back to auto: Auto is marked, Lock is not
        assertEquals(R.drawable.shape_red_rectangle, shadowOf(activity.findViewById(R.id.bt_wb_awb).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.com_pop_list_item_selector, shadowOf(activity.findViewById(R.id.bt_wb_lock).getBackground()).getCreatedFromResId());
        WheelVerticalView shutter = activity.findViewById(R.id.wv_shutter_time_value);
        // After the result with resolution 1920x1080F120 is applied, the shutter wheel must offer
        // 11 items.
        assertEquals(11, shutter.getViewAdapter().getItemsCount());
        View scene = activity.findViewById(R.id.vv_scene);
        // The result's meteringMode 0 makes a centre tap send 0.50, 0.50 as spot coordinates.
        touch(scene, MotionEvent.ACTION_DOWN, scene.getWidth() / 2f, scene.getHeight() / 2f);
        waitFor("metering now spot", () -> received("CMD=SET_SPOT_METER_COORDS&x=0.50&y=0.50"));
    }

    @Test
    public void albumAsksForTheStoragePermissionThenOpens() throws Exception {
        open("CGO3");
        // the first tap shows the system's prompt; after a refusal the tip offers the settings
        click(R.id.iv_album);
        // The first album tap only records a system permission request.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        // With the rationale flag set, the second tap shows the app's own dialog with
        // need_grant_permission instead.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        click(R.id.iv_album);
        assertEquals(activity.getString(R.string.need_grant_permission),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_dialog_content)).getText().toString());
        // Once the permission is granted, the third tap opens ImagePreviewActivity.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.iv_album);
        assertEquals(ImagePreviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wifiChangeToTheCameraResendsTheTime() throws Exception {
        open("CGO3");
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID keeps the quotes WifiInfo reports and begins with the model name the screen was
        // opened with.
        shadowOf(info).setSSID("\"CGO3_0815\"");
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        long before = count("CMD=SET_TIME");
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Exactly one more SET_TIME must follow the connectivity broadcast.
        waitFor("time sent again", () -> count("CMD=SET_TIME") == before + 1);
    }

    @Test
    public void olderCameraScreenOpensAndSyncs() throws Exception {
        // NewCameraActivity1 is built with a plain intent and destroyed within the test itself,
        // since controller stays null here.
        ActivityController<NewCameraActivity1> older = Robolectric.buildActivity(NewCameraActivity1.class,
                new Intent().putExtra("wifiName", "CGO3")).setup();
        waitFor("init then time", () -> received("CMD=SET_TIME"));
        assertEquals("14.31GB", ((TextView) older.get().findViewById(R.id.tv_space)).getText().toString());
        older.pause().stop().destroy();
    }

    @Test
    public void lostCameraToastsOnTheStatusPoll() throws Exception {
        open("CGO3");
        // The camera is stopped after startup, so the mode switch fails on the network.
        camera.stop();
        click(R.id.bt_shoot_or_take);
        waitFor("network toast", () -> activity.getString(R.string.is_error_network).equals(ShadowToast.getTextOfLatestToast()));
        // the failed mode request leaves its progress dialog up; Back closes it
        assertTrue(progressShowing());
        // Back on the latest dialog must dismiss it.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertFalse(progressShowing());
    }
}
