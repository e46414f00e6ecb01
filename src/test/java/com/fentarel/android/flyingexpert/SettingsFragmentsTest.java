package com.fentarel.android.flyingexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fentarel.android.flyingexpert.activity.NewSettingsActivity;
import com.fentarel.android.flyingexpert.activity.cgo3.CGO3PanaromaFragment;
import com.fentarel.android.flyingexpert.activity.cgo3.CGO3ResolutionFragment;
import com.fentarel.android.flyingexpert.activity.cgo3.CGO3UpgradeFragment;
import com.fentarel.android.flyingexpert.library.wheelview.WheelVerticalView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInCamera;

/** The settings screen's pages where a reply comes late or fails, and the older page copies. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h480dp-land")
public class SettingsFragmentsTest {

    private StandInCamera camera;
    private ActivityController<NewSettingsActivity> controller;
    private NewSettingsActivity screen;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        System.clearProperty("camera.address");
        System.clearProperty("camera.v2.address");
        if (camera != null) camera.stop();
    }

    private void open() throws Exception {
        if (camera == null) camera = Replies.standIn();
        System.setProperty("camera.address", "127.0.0.1:" + camera.basePort);
        System.setProperty("camera.v2.address", "127.0.0.1:" + (camera.basePort + 1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewSettingsActivity.class)
                .putExtra("versionType", "CGO3").putExtra("versionCode", 305);
        controller = Robolectric.buildActivity(NewSettingsActivity.class, intent).setup();
        screen = controller.get();
        waitFor(() -> !text(R.id.tv_resolution_default).isEmpty());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 40_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps a row without running the main looper, so the replies wait as they would behind a busy one. */
    private void tap(int listId, int position) {
        ListView list = screen.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Puts an older page copy where the tabs go, as the screen's tab switch does. */
    private Fragment show(Fragment page) {
        screen.getFragmentManager().beginTransaction().replace(R.id.fragment_place, page).commitNow();
        return page;
    }

    private File firmwareFile(String name) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "fentarel");
        folder.mkdirs();
        return Files.writeString(new File(folder, name).toPath(), "firmware " + name).toFile();
    }

    private boolean received(String part) {
        return camera.received().stream().anyMatch(l -> l.contains(part));
    }

    @Test
    public void aFailedPanoramaRowClosesTheWaitingDialog() throws Exception {
        camera = Replies.standIn();
        new URL("http://127.0.0.1:" + camera.basePort + "/cgi-bin/cgi?CMD=SET_CAM_MODE&mode=2").openStream().close();
        open();
        waitFor(() -> screen.findViewById(R.id.lv_photo_mode) != null);
        tap(R.id.lv_photo_mode, 2);
        shadowOf(Looper.getMainLooper()).idle();
        camera.stop(); // the row's request fails with 80002
        tap(R.id.lv_panaroma, 1); // shows the waiting dialog
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedRowOnTheOtherPagesClosesTheWaitingDialog() throws Exception {
        camera = Replies.standIn();
        new URL("http://127.0.0.1:" + camera.basePort + "/cgi-bin/cgi?CMD=SET_CAM_MODE&mode=2").openStream().close();
        open();
        waitFor(() -> screen.findViewById(R.id.lv_photo_mode) != null);
        tap(R.id.lv_photo_mode, 0); // opens the burst page
        camera.stop(); // each row's request fails with 80002
        failRow(R.id.lv_burst);
        screen.findViewById(R.id.rl_metering).performClick();
        failRow(R.id.lv_photo);
        screen.findViewById(R.id.rl_display).performClick();
        failRow(R.id.lv_video);
        show(new CGO3ResolutionFragment());
        tap(R.id.lv_resolution, 0); // opens the rate page
        failRow(R.id.lv_fps);
    }

    private void failRow(int listId) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        tap(listId, 0); // shows the waiting dialog
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSceneReplyLateBehindASecondTapKeepsItsOwnResult() throws Exception {
        open();
        screen.findViewById(R.id.rl_camera_scene).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(R.id.lv_scene, 1); // Indoor: accepted
        while (!received("cam_scene=1")) Thread.sleep(10);
        Thread.sleep(500); // its reply waits on the main looper
        camera.stop();
        tap(R.id.lv_scene, 0); // Outdoor: fails, and replaces the request field
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Indoor", text(R.id.tv_secne_default));
    }

    @Test
    public void olderPanoramaPageStartsAtYawZero() throws Exception {
        open();
        camera.stop(); // the read of the camera's values fails
        show(new CGO3PanaromaFragment());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(6, ((WheelVerticalView) screen.findViewById(R.id.wv_yaw_value)).getCurrentItem());
    }

    @Test
    public void olderUpgradePageLeftBeforeItsFileScansEnd() throws Exception {
        firmwareFile("CGO3PLUS_1.fentarel");
        open();
        Fragment page = show(new CGO3UpgradeFragment());
        screen.getFragmentManager().beginTransaction().remove(page).commitNow();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle(); // the scans' counts reach the left page
    }

    @Test
    public void olderUpgradePageSendsTheOneNetworkFile() throws Exception {
        open();
        show(new CGO3UpgradeFragment());
        screen.findViewById(R.id.ll_gimbal_network).performClick(); // no file on the card
        waitFor(() -> "Upgrade file not found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        File file = firmwareFile("CGO3PLUS_1.fentarel");
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007f; // the phone on the camera's Wi-Fi: 127.0.0.1 here
        shadowOf((WifiManager) screen.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        screen.findViewById(R.id.ll_gimbal_network).performClick();
        waitFor(() -> received("SET_FTP_INFO"));
        assertTrue(received("SET_UPDATE_FILE_TYPE&type=1&name=CGO3PLUS_1.fentarel"));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        assertTrue(received("/CGO3PLUS_1.fentarel&md5=" + String.format("%032x", new BigInteger(1, md5))));
    }

    @Test
    public void olderUpgradePageCompletesOnAPollReplyReadLate() throws Exception {
        open();
        show(new CGO3UpgradeFragment());
        waitFor(() -> received("v2 msgId 5 data 2"));
        screen.findViewById(R.id.ll_gimbal_native).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Thread.sleep(7000); // polls at 0, 2, 4 and 6 s report 25, 50, 75 and 100, unread
        camera.parts.get(1).stop(); // the v2 frames: the next poll gets no answer
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Upgrade complete", ShadowToast.getTextOfLatestToast());
    }
}
