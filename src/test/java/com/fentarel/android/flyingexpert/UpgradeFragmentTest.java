package com.fentarel.android.flyingexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.fentarel.android.flyingexpert.activity.NewSettingsActivity;
import com.fentarel.android.flyingexpert.activity.cgo3.CGO3UpgradeFragment2;
import com.fentarel.android.flyingexpert.entity.UpgradeTaskInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;

import standin.StandInCamera;

/**
 * Job 25 in the upgrade tab and in its older copy (CGO3UpgradeFragment2): replies handled late,
 * a second tap, a failed read, a hidden row and leaving the screen. Replies wait in the main
 * looper until it runs, so a reply that comes while the test sleeps is handled late.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h480dp-land")
public class UpgradeFragmentTest {

    private static final String DECOMPRESS_POLL = "GET_DECOMPRESS_PROGESS";
    private static final String PROGRESS_POLL = "v2 msgId 8 ";

    private StandInCamera camera;
    private ActivityController<NewSettingsActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) leave();
        System.clearProperty("camera.address");
        System.clearProperty("camera.v2.address");
        if (camera != null) camera.stop();
        camera = null;
    }

    /** Leaves the screen; its dialogs close with it, as the system closes an ended activity's windows. */
    private void leave() {
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        ShadowDialog.reset();
        controller.pause().stop().destroy();
        controller = null;
    }

    /** Opens the CGO3P settings on the upgrade tab, its fragment swapped for the older copy if asked. */
    private void openUpgrade(boolean olderCopy) throws Exception {
        tearDown();
        camera = Replies.standIn();
        System.setProperty("camera.address", "127.0.0.1:" + camera.basePort);
        System.setProperty("camera.v2.address", "127.0.0.1:" + (camera.basePort + 1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewSettingsActivity.class)
                .putExtra("versionType", "CGO3P").putExtra("versionCode", 305);
        controller = Robolectric.buildActivity(NewSettingsActivity.class, intent).setup();
        click(R.id.rl_upgrade);
        if (olderCopy) {
            controller.get().getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_place, new CGO3UpgradeFragment2()).commitNow();
        }
        Replies.waitFor(() -> count("v2 msgId 11") >= (olderCopy ? 2 : 1)); // the device versions
    }

    private void click(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        controller.get().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** Sleeps, the main looper left alone, until the stand-in has n lines with the text, and a second more. */
    private void sleepUntil(String text, int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 40_000;
        while (count(text) < n) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        Thread.sleep(1000);
    }

    private int count(String text) {
        return (int) camera.received().stream().filter(l -> l.contains(text)).count();
    }

    /** The task list of the upgrade dialog, once it shows. */
    private ListView tasks() throws InterruptedException {
        Replies.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (ListView) Replies.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }


    /** A start of a component's upgrade, as the stand-in logs it: 1 gimbal, 2 autopilot. */
    private int upgradeStarts(int component) {
        return (int) camera.received().stream()
                .filter(l -> l.startsWith("v2 msgId 7 data " + component + " ") && !l.contains("target 2 ")).count();
    }

    @Test
    public void lateRepliesStartEachStepOnce() throws Exception {
        for (boolean olderCopy : new boolean[] {false, true}) {
            openUpgrade(olderCopy);
            click(R.id.ll_upgrade_native);
            Replies.waitFor(() -> count(DECOMPRESS_POLL) >= 1);
            sleepUntil(DECOMPRESS_POLL, 3); // two "done" replies wait
            ListView tasks = tasks();
            assertEquals(1, count("GET_CAMERA_PKG_SOFT_VERSION"));

            // the first task's progress: 25 a poll, so the fourth and fifth say 100
            int first = olderCopy ? 1 : 2, next = olderCopy ? 2 : 1;
            Replies.waitFor(() -> count(PROGRESS_POLL) >= 3);
            sleepUntil(PROGRESS_POLL, 5);
            // the waiting 100s are read while the next poll still has no answer
            try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
                System.setProperty("camera.v2.address", "127.0.0.1:" + silent.getLocalPort());
                silent.setSoTimeout(5000);
                silent.receive(new DatagramPacket(new byte[512], 512));
                System.setProperty("camera.v2.address", "127.0.0.1:" + (camera.basePort + 1));
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(100, ((UpgradeTaskInfo) tasks.getItemAtPosition(0)).getTaskProgress());
            }
            Replies.waitFor(() -> upgradeStarts(next) >= 1);
            Thread.sleep(500); // a second start, posted with the first, would be sent by now
            assertEquals(1, upgradeStarts(first));
            assertEquals(1, upgradeStarts(next));
        }
    }

    @Test
    public void aSecondTapLeavesOnePoller() throws Exception {
        for (boolean olderCopy : new boolean[] {false, true}) {
            openUpgrade(olderCopy);
            click(R.id.ll_upgrade_native);
            Replies.waitFor(() -> count(DECOMPRESS_POLL) >= 1);
            Thread.sleep(500);
            click(R.id.ll_upgrade_native);
            tasks();
            int polls = count(DECOMPRESS_POLL);
            long end = System.currentTimeMillis() + 2500;
            Replies.waitFor(() -> System.currentTimeMillis() > end);
            assertEquals(polls, count(DECOMPRESS_POLL));
        }
    }

    @Test
    public void aFailedCameraVersionReadClosesTheCheckingDialog() throws Exception {
        for (boolean olderCopy : new boolean[] {false, true}) {
            openUpgrade(olderCopy);
            click(R.id.ll_upgrade_native);
            Replies.waitFor(() -> count(DECOMPRESS_POLL) >= 1);
            sleepUntil(DECOMPRESS_POLL, 2); // the "done" reply waits
            camera.stop(); // the read of the camera's version on the card that follows fails
            Dialog checking = ShadowDialog.getLatestDialog();
            assertTrue(checking.isShowing());
            Replies.waitFor(() -> !checking.isShowing());
        }
    }

    @Test
    public void leavingWhileTheNextUpgradeWaitsStartsNoMore() throws Exception {
        for (boolean olderCopy : new boolean[] {false, true}) {
            openUpgrade(olderCopy);
            click(R.id.ll_upgrade_native);
            ListView tasks = tasks(); // the first task here, the second in the older copy, waits six seconds
            if (olderCopy) Replies.waitFor(() -> ((UpgradeTaskInfo) tasks.getItemAtPosition(0)).getTaskProgress() == 100);
            leave();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            Thread.sleep(500);
            assertEquals(0, upgradeStarts(2));
        }
    }

    @Test
    @Config(qualifiers = "w320dp-h240dp-land") // a small screen: the task list scrolls
    public void progressOfARowScrolledOutOfSight() throws Exception {
        for (boolean olderCopy : new boolean[] {false, true}) {
            openUpgrade(olderCopy);
            click(R.id.ll_upgrade_native);
            ListView tasks = tasks();
            tasks.setSelection(tasks.getCount() - 1); // the first row, the first task's, scrolls out
            Replies.waitFor(() -> ((UpgradeTaskInfo) tasks.getItemAtPosition(0)).getTaskProgress() >= 50);
            assertTrue(tasks.getFirstVisiblePosition() > 0);
        }
    }
}
