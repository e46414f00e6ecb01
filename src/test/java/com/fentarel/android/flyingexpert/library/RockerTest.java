package com.fentarel.android.flyingexpert.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Both joysticks: a drag from the centre reports its direction to the rudder listener. */
@RunWith(RobolectricTestRunner.class)
public class RockerTest {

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
        return angles;
    }

    private final List<Integer> angles = new ArrayList<>();

    @Test
    public void directorAndPowerRockersReportTheDragDirection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DirectorRocker director = new DirectorRocker(activity, null);
        director.setRudderListener((type, angle) -> angles.add(type * 1000 + angle));
        assertEquals(List.of(1090, 1360), drag(director));

        angles.clear();
        PowerRocker power = new PowerRocker(activity, null);
        power.setRudderListener((type, angle) -> angles.add(type * 1000 + angle));
        assertEquals(List.of(1090, 1360), drag(power));
    }
}
