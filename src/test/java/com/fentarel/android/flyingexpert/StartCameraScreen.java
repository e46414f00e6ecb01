/*
 * Runs NewCameraActivity in Robolectric against a StandInCamera on local ports and lets its main
 * looper work for a while. It then draws the window into a PNG and prints the camera's log.
 */
package com.fentarel.android.flyingexpert;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fentarel.android.flyingexpert.activity.NewCameraActivity;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInCamera;

/**
 * The README's start command, not a test: with -Dstart=true it starts the stand-in camera on
 * 127.0.0.1:18080.., the launcher (NewCameraActivity, extra wifiName from -DwifiName, default
 * CGO3) with the address settings pointing at it, runs 8 s of start-up and polling, writes
 * target/camera-screen.png and prints what the stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land-xhdpi")
public class StartCameraScreen {

    @Test
    public void start() throws Exception {
        // Without the start property the test is skipped, not failed, so a normal test run passes
        // over it.
        Assume.assumeTrue("run with -Dstart=true", Boolean.getBoolean("start"));
        StandInCamera camera = new StandInCamera(18080).start();
        // System properties carry the camera addresses to the app, and the four endpoints use
        // consecutive ports from 18080 up.
        System.setProperty("camera.address", "127.0.0.1:18080");
        System.setProperty("camera.v2.address", "127.0.0.1:18081");
        System.setProperty("cgo4.address", "127.0.0.1:18082");
        System.setProperty("live.address", "127.0.0.1:18083");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra("wifiName", System.getProperty("wifiName", "CGO3"));
        ActivityController<NewCameraActivity> controller = Robolectric.buildActivity(NewCameraActivity.class, launch).setup();
        // Robolectric's main looper runs queued work only when idled, so it is drained every 20 ms
        // for 8 seconds, and work posted from other threads in the meantime runs on the next pass.
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        View screen = controller.get().getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the window must have been laid out by
        // setup and the idling above.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels instead of a blank canvas.
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        File png = new File("target/camera-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        System.out.println("the stand-in camera received:");
        for (String line : camera.received()) {
            System.out.println("  " + line);
        }
        // The activity is taken down in lifecycle order before the camera stops.
        controller.pause().stop().destroy();
        camera.stop();
    }
}
