/*
 * Drives the two joysticks, DirectorRocker and PowerRocker, under Robolectric with hand-made touch
 * events. The first test gives each one the same drag and collects what its rudder listener
 * reports in a shared list, packed as type*1000+angle. The second test swaps in a proxy
 * SurfaceHolder whose lockCanvas draws into a bitmap, so the drawing frames run. The change
 * listeners then push "a,b" strings into a blocking queue, which awaitFrame polls with a timeout.
 */
package com.fentarel.android.flyingexpert.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Both joysticks: a drag from the centre reports its direction to the rudder listener, and each
 * frame reports the knob to the change listener.
 */
@RunWith(RobolectricTestRunner.class)
public class RockerTest {

    /**
     * Builds a one-pointer event at (x, y) with zero down and event times and no meta state, and
     * returns whether the view took the event.
     */
    private static boolean touch(View view, int action, float x, float y) {
        return view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Drags up from the centre (80, 80), then to the right beyond the rim; returns the angles. */
    private List<Integer> drag(View rocker) {
        assertFalse("a press outside the wheel is not taken", touch(rocker, MotionEvent.ACTION_DOWN, 400, 400));
        touch(rocker, MotionEvent.ACTION_DOWN, 80, 80);
        touch(rocker, MotionEvent.ACTION_MOVE, 80, 40);
        touch(rocker, MotionEvent.ACTION_MOVE, 300, 80);
        touch(rocker, MotionEvent.ACTION_UP, 300, 80);
        // Returns the shared field, so the caller compares against everything the listener has
        // recorded so far, including earlier drags unless the list was cleared.
        return angles;
    }

    private final List<Integer> angles = new ArrayList<>();

    @Test
    public void directorAndPowerRockersReportTheDragDirection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DirectorRocker director = new DirectorRocker(activity, null);
        // Packing type and angle into one int keeps the list flat: type 1 with angle 90 becomes
        // 1090, and with angle 360 it becomes 1360.
        director.setRudderListener((type, angle) -> angles.add(type * 1000 + angle));
        assertEquals(List.of(1090, 1360), drag(director));

        // The list is cleared because drag returns the same shared list, so the power rocker's
        // drag is checked on its own.
        angles.clear();
        PowerRocker power = new PowerRocker(activity, null);
        power.setRudderListener((type, angle) -> angles.add(type * 1000 + angle));
        assertEquals(List.of(1090, 1360), drag(power));
    }

    /**
     * The change listeners fill this queue and awaitFrame drains it, so the test can wait for a
     * frame with a timeout instead of reading it at once.
     */
    private final BlockingQueue<String> frames = new LinkedBlockingQueue<>();

    /** Robolectric's holder gives no canvas; this one draws into a bitmap, so the frames run. */
    private final SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(
            SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
            (proxy, method, args) -> method.getName().equals("lockCanvas")
                    ? new Canvas(Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888)) : null);

    /**
     * Polls at most 50 times, 100 ms each (about five seconds in all), and skips frames that
     * differ. A poll that times out gives null and the loop goes on. The assert fails if the last
     * value taken is not the expected string.
     */
    private void awaitFrame(String expected) throws InterruptedException {
        String frame = null;
        for (int i = 0; i < 50 && !expected.equals(frame); i++) frame = frames.poll(100, TimeUnit.MILLISECONDS);
        assertEquals(expected, frame);
    }

    /** The surface goes and comes back; a drag to the right, then the gesture is cancelled. */
    private <T extends SurfaceView & SurfaceHolder.Callback> void recreateDragCancel(T rocker)
            throws InterruptedException {
        // With this create, destroy, create order, the frames checked below come from the rocker's
        // second surface.
        rocker.surfaceCreated(holder);
        rocker.surfaceDestroyed(holder);
        rocker.surfaceCreated(holder);
        // Centred at (0, 0), the unmeasured view's middle.
        touch(rocker, MotionEvent.ACTION_DOWN, 0, 0);
        // A move of 40 to the right of the centre is expected to take the first reported value
        // from 1024 to 1536, while the second value stays at 1024.
        touch(rocker, MotionEvent.ACTION_MOVE, 40, 0);
        awaitFrame("1536,1024");
        // The gesture ends with cancel rather than up, and the rocker must still report the
        // centred 1024,1024 again.
        touch(rocker, MotionEvent.ACTION_CANCEL, 40, 0);
        awaitFrame("1024,1024");
        rocker.surfaceDestroyed(holder);
    }

    @Test
    public void rockersDrawAgainOnANewSurfaceAndRecentreOnACancelledGesture() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The anonymous subclass makes getHolder return the proxy holder, so whatever the rocker
        // asks for through getHolder draws into the bitmap canvas.
        DirectorRocker director = new DirectorRocker(activity, null) {
            @Override
            public SurfaceHolder getHolder() {
                return holder;
            }
        };
        director.setOnDirectorChangeListener((pitch, pan) -> frames.add(pitch + "," + pan));
        recreateDragCancel(director);

        PowerRocker power = new PowerRocker(activity, null) {
            @Override
            public SurfaceHolder getHolder() {
                return holder;
            }
        };
        power.setOnPowerChangeListener((throttle, yaw) -> frames.add(throttle + "," + yaw));
        // Cleared so that frames left over from the director cannot satisfy awaitFrame for the
        // power rocker.
        frames.clear();
        recreateDragCancel(power);
    }
}
