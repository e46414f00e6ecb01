/*
 * Opens NewSettingsActivity the way the camera screen does, with a versionType and versionCode
 * extra, against a StandInCamera that takes HTTP at basePort and v2 frames at basePort+1. Rows are
 * driven by clicks, and each result is checked on screen and through a direct GET_STATUS query to
 * the camera. open, click and clickItem run the main looper after each step. tap leaves it unrun,
 * so replies can be held back on purpose. Replies.waitFor advances the looper's clock while other
 * threads answer. The later tests stop the camera partway, or show older page copies through
 * show(), to check that failed or late replies close the waiting dialog and keep the shown values.
 */
package com.fentarel.android.flyingexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fentarel.android.flyingexpert.activity.NewSettingsActivity;
import com.fentarel.android.flyingexpert.activity.cgo3.CGO3PanaromaFragment;
import com.fentarel.android.flyingexpert.activity.cgo3.CGO3ResolutionFragment;
import com.fentarel.android.flyingexpert.activity.cgo3.CGO3UpgradeFragment;
import com.fentarel.android.flyingexpert.entity.UpgradeTaskInfo;
import com.fentarel.android.flyingexpert.library.ShSwitchView;
import com.fentarel.android.flyingexpert.library.wheelview.WheelVerticalView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.List;

import standin.StandInCamera;

/**
 * Jobs 14-25: the settings screen as the camera screen opens it, against the stand-in camera; its
 * pages where a reply comes late or fails, and the older page copies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h480dp-land")
public class SettingsScreenTest {

    /**
     * Some tests start the camera before open, to set up its state first; open reuses it then.
     */
    private StandInCamera camera;
    private ActivityController<NewSettingsActivity> controller;
    private NewSettingsActivity screen;

    @After
    public void tearDown() {
        // The screen is taken through its full lifecycle before the camera stops, so its last
        // requests still find the ports open.
        if (controller != null) controller.pause().stop().destroy();
        System.clearProperty("camera.address");
        System.clearProperty("camera.v2.address");
        if (camera != null) camera.stop();
    }

    /** Opens the screen as the camera screen's settings button does, once the status has come. */
    private void open(String versionType, int versionCode) throws Exception {
        // Reusing a running camera keeps whatever state a test put on it through cameraSays before
        // the screen reads it.
        if (camera == null) camera = Replies.standIn();
        System.setProperty("camera.address", "127.0.0.1:" + camera.basePort);
        System.setProperty("camera.v2.address", "127.0.0.1:" + (camera.basePort + 1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewSettingsActivity.class)
                .putExtra("versionType", versionType).putExtra("versionCode", versionCode);
        // setup() runs the activity through create, start and resume, which sends the first status
        // request.
        controller = Robolectric.buildActivity(NewSettingsActivity.class, intent).setup();
        screen = controller.get();
        // The resolution text filling in is the sign that the camera's status has been applied to
        // the screen.
        Replies.waitFor(() -> !text(R.id.tv_resolution_default).isEmpty());
    }


    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        // past the 500 ms double-click guard of the switch rows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        screen.findViewById(id).performClick();
        // Runs the work the click posted, such as opening a page or showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickItem(int listId, int position) {
        ListView list = screen.findViewById(listId);
        // performItemClick needs a row view; getView with null builds one. The position is also
        // passed as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen, a row's page, picks an option and waits for the row to show the answer. */
    private void pick(int rowId, int listId, int position, int shownId, String shown) throws Exception {
        // Every pick runs against a CGO3 screen at version 305.
        open("CGO3", 305);
        click(rowId);
        clickItem(listId, position);
        Replies.waitFor(() -> text(shownId).equals(shown));
    }

    private String cameraSays(String query) throws Exception {
        // Goes around the app and asks the camera directly. This is used both to preset the
        // camera's state and to read what it stored.
        URL url = new URL("http://127.0.0.1:" + camera.basePort + "/cgi-bin/cgi?CMD=" + query);
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A plain substring test on the JSON text, so the field must match the camera's exact
     * formatting: quoted values such as "iq_type":"1", unquoted ones such as "metering_mode":0.
     */
    private boolean cameraReports(String field) throws Exception {
        return cameraSays("GET_STATUS").contains(field);
    }

    private void clickDialogButton(int id) {
        // Clicks a button in the newest dialog, then lets the looper run what the click posted.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void job14_showsTheCamerasSettings() throws Exception {
        open("CGO3", 305);
        assertEquals("1920x1080F30", text(R.id.tv_resolution_default));
        assertEquals("Nature", text(R.id.tv_color_default));
        assertEquals("480P", text(R.id.tv_display_default));
        assertEquals("Outdoor", text(R.id.tv_secne_default));
        assertEquals("Average", text(R.id.tv_metering_default));
        // The audio switch starts off, and the next test expects one click to turn it on.
        assertFalse(((ShSwitchView) screen.findViewById(R.id.sv_audio)).isOn());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_cgo3_plus_nav).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_photo).getVisibility());
    }

    @Test
    public void job15_bindFailureTipKeepsItsDontRemind() throws Exception {
        camera = Replies.standIn();
        // Binding another MAC first makes the screen's own bind fail, which shows the tip dialog.
        cameraSays("request_bind&client_mac_address=aa:bb:cc:dd:ee:ff"); // another client is bound
        open("CGO3P", 305);
        Replies.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        List<String> log = camera.received(); // the camera's MAC over v2, then the bind with it
        // The v2 query for the camera's MAC must be logged before the bind request that carries
        // that MAC.
        int mac = log.indexOf("v2 msgId 6 data 1 target 3 -> 17 bytes");
        assertTrue(mac >= 0 && mac < log.indexOf("http CMD=request_bind&client_mac_address=02:4C:43:47:4F:33"));
        ((CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cb_tips_remind)).setChecked(true);
        // Ticking the box has not yet written the preference; the reopen below shows that the
        // choice was kept.
        assertFalse(SharedPreference.getPreferenceInfo(screen).isTipBindFailue());
        controller.pause().stop().destroy();

        // Clears the first dialog, so the null check below sees only dialogs from the second open.
        ShadowAlertDialog.reset();
        open("CGO3P", 305);
        // Three binds: the one preset above and one from each open.
        Replies.waitFor(() -> camera.received().stream().filter(l -> l.contains("request_bind")).count() == 3);
        // One second of looper time, for any dialog the failed bind would post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void job16_audioAndHistogramSwitches() throws Exception {
        open("CGO3", 305);
        boolean histogram = SharedPreference.isShowHistogram(screen);
        click(R.id.rl_audio);
        // The switch shows on while the camera stores audio_sw as "0". Turning the switch on maps
        // to "0" in the camera.
        Replies.waitFor(() -> camera.received().stream().anyMatch(l -> l.contains("SET_AUDIO_SW")));
        assertTrue(((ShSwitchView) screen.findViewById(R.id.sv_audio)).isOn());
        // BooleanSupplier cannot throw checked exceptions, so the status query's exception is
        // rethrown as an AssertionError.
        Replies.waitFor(() -> {
            try {
                return cameraReports("\"audio_sw\":\"0\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        click(R.id.rl_histogram);
        // The histogram row only flips a local preference; it sends nothing to the camera.
        assertEquals(!histogram, SharedPreference.isShowHistogram(screen));
    }

    @Test
    public void job17_videoResolutionAndFrameRate() throws Exception {
        open("CGO3", 305);
        // Row 1 of the resolutions and then row 0 of the frame rates combine into 3840x2160F24.
        clickItem(R.id.lv_resolution, 1);
        clickItem(R.id.lv_fps, 0);
        Replies.waitFor(() -> text(R.id.tv_resolution_default).equals("3840x2160F24"));
        assertTrue(cameraReports("\"video_mode\":\"3840x2160F24\""));
        screen.finish();
        // Finishing the screen hands the chosen video mode back to the camera screen as the
        // "resolution" extra.
        assertEquals("3840x2160F24", shadowOf(screen).getResultIntent().getStringExtra("resolution"));
    }

    @Test
    public void job18_liveViewResolution() throws Exception {
        pick(R.id.rl_display, R.id.lv_video, 1, R.id.tv_display_default, "720P");
        assertTrue(cameraReports("\"rtsp_res\":\"720P\""));
    }

    @Test
    public void job19_colourProfile() throws Exception {
        pick(R.id.rl_color, R.id.lv_color, 1, R.id.tv_color_default, "Gorgeous");
        assertTrue(cameraReports("\"iq_type\":\"1\""));
    }

    @Test
    public void job20_scene() throws Exception {
        pick(R.id.rl_camera_scene, R.id.lv_scene, 1, R.id.tv_secne_default, "Indoor");
        assertTrue(cameraReports("\"cam_scene\":\"1\""));
    }

    @Test
    public void job21_meteringModeGoesBackToTheCameraScreen() throws Exception {
        pick(R.id.rl_metering, R.id.lv_photo, 0, R.id.tv_metering_default, "Spot");
        assertTrue(cameraReports("\"metering_mode\":0"));
        screen.finish();
        // -1 as the default tells a missing extra apart from metering mode 0.
        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("meteringMode", -1));
    }

    @Test
    public void job22_photoFormatAndModes() throws Exception {
        camera = Replies.standIn();
        // The mode is preset before open, so the screen builds its photo pages.
        cameraSays("SET_CAM_MODE&mode=2"); // the camera screen left the camera in photo mode
        open("CGO3", 305);
        // The photo-mode list appears only after the status has been applied.
        Replies.waitFor(() -> screen.findViewById(R.id.lv_photo_mode) != null);
        clickItem(R.id.lv_photo_mode, 1); // timelapse
        Replies.waitFor(() -> camera.received().stream().anyMatch(l -> l.contains("SET_PHOTOMODE_TIMELAPSE")));
        clickItem(R.id.lv_photo_mode, 0); // burst, on its own page
        clickItem(R.id.lv_burst, 1);
        Replies.waitFor(() -> camera.received().stream().anyMatch(l -> l.contains("SET_PHOTOMODE_BURST")));
        Replies.waitFor(() -> "Burst".equals(screen.getPhotoMode()));
        // Burst row 1 is stored by the camera as photo_num "5".
        assertTrue(cameraReports("\"photo_num\":\"5\""));
        // onBack leaves the burst page, so the photo-mode list can be clicked again.
        screen.onBack();
        shadowOf(Looper.getMainLooper()).idle();
        clickItem(R.id.lv_photo_mode, 2); // panorama, on its own page
        clickItem(R.id.lv_panaroma, 1);
        Replies.waitFor(() -> "Panorama".equals(screen.getPhotoMode()));
        // Panorama row 1 is stored as layers 2.
        assertTrue(cameraReports("\"layers\":2"));
        screen.onBack();
        shadowOf(Looper.getMainLooper()).idle();
        clickItem(R.id.lv_photo, 1); // dng
        Replies.waitFor(() -> text(R.id.tv_photo_default).equals("dng"));
        assertTrue(cameraReports("\"photo_format\":\"dng\""));
        screen.finish();
        // The last photo mode chosen, Panorama, is what the result carries.
        assertEquals("Panorama", shadowOf(screen).getResultIntent().getStringExtra("photoMode"));
    }

    @Test
    public void job23_resetThenFormat() throws Exception {
        camera = Replies.standIn();
        // iq_type 3 is preset, so the reset has a value to undo; the screen shows it as Night.
        cameraSays("SET_IQ_TYPE&mode=3");
        open("CGO3", 305);
        assertEquals("Night", text(R.id.tv_color_default));
        // The reset runs through the row, its button and the confirm dialog, in that order.
        click(R.id.rl_reset);
        click(R.id.bt_reset);
        clickDialogButton(R.id.common_alert_dialog_confirm);
        Replies.waitFor(() -> text(R.id.tv_color_default).equals("Nature"));
        assertTrue(cameraReports("\"iq_type\":\"0\""));

        click(R.id.bt_format);
        clickDialogButton(R.id.common_alert_dialog_confirm);
        Replies.waitFor(() -> "Card formatted".equals(ShadowToast.getTextOfLatestToast()));
        String status = cameraSays("GET_STATUS");
        // Pulls the digits of sdtotal out of the JSON text. '.' does not match a line break, so
        // this relies on the status arriving as a single line.
        String total = status.replaceAll(".*\"sdtotal\":\"(\\d+)\".*", "$1");
        // After the format, the free space must equal the total.
        assertTrue(status.contains("\"sdfree\":\"" + total + "\""));
    }

    @Test
    public void job24_aboutShowsEveryVersion() throws Exception {
        open("CGO3P", 305);
        click(R.id.rl_about);
        // The firmware and gimbal versions come from separate replies, so the wait is for both.
        Replies.waitFor(() -> !text(R.id.tv_firmware).isEmpty() && !text(R.id.tv_gimbal).isEmpty());
        assertEquals("1.0", text(R.id.tv_app));
        assertEquals("CGO3,V305", text(R.id.tv_firmware));
        assertEquals("V1.1", text(R.id.tv_gimbal));
        assertEquals("V2.0", text(R.id.tv_autopilot));
        assertEquals("V1.05", text(R.id.tv_light_stream));
    }

    @Test
    public void job25_upgradeFromTheCardRunsTheWholeQueue() throws Exception {
        open("CGO3P", 305);
        click(R.id.rl_upgrade);
        // The page's first v2 query must arrive before the buttons are used.
        Replies.waitFor(() -> camera.received().stream().anyMatch(l -> l.startsWith("v2 msgId 11")));
        int before = camera.received().size();
        click(R.id.ll_upgrade_network); // a no-op in this version
        assertEquals(before, camera.received().size());
        click(R.id.ll_upgrade_native);
        // The queue dialog is ready once its negative button reads Confirm.
        Replies.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).getText().equals("Confirm"));
        // The task list is found by walking the dialog's view tree.
        ListView tasks = (ListView) Replies.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(3, tasks.getCount()); // autopilot, gimbal, camera; the light stream is current
        for (int i = 0; i < 3; i++) {
            assertEquals(100, ((UpgradeTaskInfo) tasks.getItemAtPosition(i)).getTaskProgress());
        }
        // The queue ends by deleting the firmware from the card, and the camera then reports
        // version 306.
        Replies.waitFor(() -> camera.received().stream().anyMatch(l -> l.contains("DEL_ALL_FIRMWARE")));
        assertTrue(cameraReports("\"soft_ver\":306"));
    }


    @Test
    public void aRowTheCameraDoesNotAnswerKeepsItsValue() throws Exception {
        open("CGO3", 305);
        // Requests fail from here on, so the row's change cannot be confirmed.
        camera.stop(); // 80002 from now on
        click(R.id.rl_color);
        clickItem(R.id.lv_color, 3);
        // Looper time runs the row's timers, the real sleep lets the failure come back from the
        // network thread, and the last idle delivers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Nature", text(R.id.tv_color_default));
    }

    /** Taps a row without running the main looper, so the replies wait as they would behind a busy one. */
    private void tap(int listId, int position) {
        ListView list = screen.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Puts an older page copy where the tabs go, as the screen's tab switch does. */
    private Fragment show(Fragment page) {
        // commitNow applies the replacement at once, so the page's views can be found straight
        // after.
        screen.getFragmentManager().beginTransaction().replace(R.id.fragment_place, page).commitNow();
        return page;
    }

    private File firmwareFile(String name) throws Exception {
        // External storage is marked mounted so the page's file scan looks in the fentarel folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "fentarel");
        folder.mkdirs();
        // The file content depends on its name, so each file has a known MD5.
        return Files.writeString(new File(folder, name).toPath(), "firmware " + name).toFile();
    }

    private boolean received(String part) {
        return camera.received().stream().anyMatch(l -> l.contains(part));
    }

    @Test
    public void aFailedPanoramaRowClosesTheWaitingDialog() throws Exception {
        camera = Replies.standIn();
        // Same as cameraSays with SET_CAM_MODE&mode=2: the camera is put in photo mode before
        // open.
        new URL("http://127.0.0.1:" + camera.basePort + "/cgi-bin/cgi?CMD=SET_CAM_MODE&mode=2").openStream().close();
        open("CGO3", 305);
        Replies.waitFor(() -> screen.findViewById(R.id.lv_photo_mode) != null);
        // Row 2 opens the panorama page, and the idle shows it.
        tap(R.id.lv_photo_mode, 2);
        shadowOf(Looper.getMainLooper()).idle();
        camera.stop(); // the row's request fails with 80002
        tap(R.id.lv_panaroma, 1); // shows the waiting dialog
        // A real-time wait so the failed connection is reported, then looper time to deliver it.
        // The dialog that tap left open must be closed by then.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedRowOnTheOtherPagesClosesTheWaitingDialog() throws Exception {
        camera = Replies.standIn();
        new URL("http://127.0.0.1:" + camera.basePort + "/cgi-bin/cgi?CMD=SET_CAM_MODE&mode=2").openStream().close();
        open("CGO3", 305);
        Replies.waitFor(() -> screen.findViewById(R.id.lv_photo_mode) != null);
        // Opening the burst page here gives failRow a page to start on.
        tap(R.id.lv_photo_mode, 0); // opens the burst page
        camera.stop(); // each row's request fails with 80002
        failRow(R.id.lv_burst);
        // Each performClick switches page without idling; failRow idles first, so the switch is
        // applied before its tap.
        screen.findViewById(R.id.rl_metering).performClick();
        failRow(R.id.lv_photo);
        screen.findViewById(R.id.rl_display).performClick();
        failRow(R.id.lv_video);
        // The resolution page is put in place by hand, as the tab switch would.
        show(new CGO3ResolutionFragment());
        tap(R.id.lv_resolution, 0); // opens the rate page
        failRow(R.id.lv_fps);
    }

    private void failRow(int listId) throws Exception {
        // Applies any pending page switch before the row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(listId, 0); // shows the waiting dialog
        Thread.sleep(1000);
        // Real time lets the failure arrive, and looper time delivers it; the waiting dialog must
        // be gone afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSceneReplyLateBehindASecondTapKeepsItsOwnResult() throws Exception {
        open("CGO3", 305);
        screen.findViewById(R.id.rl_camera_scene).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(R.id.lv_scene, 1); // Indoor: accepted
        while (!received("cam_scene=1")) Thread.sleep(10);
        Thread.sleep(500); // its reply waits on the main looper
        camera.stop();
        tap(R.id.lv_scene, 0); // Outdoor: fails, and replaces the request field
        Thread.sleep(500);
        // Delivers the held Indoor reply and the failed Outdoor reply together; the row must show
        // Indoor, the result of its own accepted request.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Indoor", text(R.id.tv_secne_default));
    }

    @Test
    public void olderPanoramaPageStartsAtYawZero() throws Exception {
        open("CGO3", 305);
        // With the camera gone, the page gets no values and must fall back to its starting wheel
        // position, item 6.
        camera.stop(); // the read of the camera's values fails
        show(new CGO3PanaromaFragment());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(6, ((WheelVerticalView) screen.findViewById(R.id.wv_yaw_value)).getCurrentItem());
    }

    @Test
    public void olderUpgradePageLeftBeforeItsFileScansEnd() throws Exception {
        firmwareFile("CGO3PLUS_1.fentarel");
        open("CGO3", 305);
        Fragment page = show(new CGO3UpgradeFragment());
        // The page is removed before its background scans of the firmware folder report back.
        screen.getFragmentManager().beginTransaction().remove(page).commitNow();
        Thread.sleep(500);
        // The test passes if delivering the counts to the removed page throws nothing.
        shadowOf(Looper.getMainLooper()).idle(); // the scans' counts reach the left page
    }

    @Test
    public void olderUpgradePageSendsTheOneNetworkFile() throws Exception {
        open("CGO3", 305);
        show(new CGO3UpgradeFragment());
        // With no firmware file, the click must show the not-found toast and leave no dialog open.
        screen.findViewById(R.id.ll_gimbal_network).performClick(); // no file on the card
        Replies.waitFor(() -> "Upgrade file not found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        File file = firmwareFile("CGO3PLUS_1.fentarel");
        DhcpInfo dhcp = new DhcpInfo();
        // The phone's address is given as loopback, so the FTP details sent to the camera name a
        // reachable host.
        dhcp.ipAddress = 0x0100007f; // the phone on the camera's Wi-Fi: 127.0.0.1 here
        shadowOf((WifiManager) screen.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        screen.findViewById(R.id.ll_gimbal_network).performClick();
        Replies.waitFor(() -> received("SET_FTP_INFO"));
        // Type 1 is sent with the gimbal file's name.
        assertTrue(received("SET_UPDATE_FILE_TYPE&type=1&name=CGO3PLUS_1.fentarel"));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        // BigInteger(1, …) reads the digest as a positive number, and %032x zero-pads to 32 hex
        // digits. A digest whose first byte is 0x0a therefore still begins with "0a".
        assertTrue(received("/CGO3PLUS_1.fentarel&md5=" + String.format("%032x", new BigInteger(1, md5))));
    }

    @Test
    public void olderUpgradePageCompletesOnAPollReplyReadLate() throws Exception {
        open("CGO3", 305);
        show(new CGO3UpgradeFragment());
        // The page's v2 query must arrive before the upgrade starts.
        Replies.waitFor(() -> received("v2 msgId 5 data 2"));
        screen.findViewById(R.id.ll_gimbal_native).performClick();
        Replies.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Thread.sleep(7000); // polls at 0, 2, 4 and 6 s report 25, 50, 75 and 100, unread
        camera.parts.get(1).stop(); // the v2 frames: the next poll gets no answer
        // The page polls once more with no answer; the final idle delivers the 100 reply that was
        // read late, and the page must still finish.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Upgrade complete", ShadowToast.getTextOfLatestToast());
    }
}
