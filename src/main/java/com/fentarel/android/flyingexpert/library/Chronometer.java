package com.fentarel.android.flyingexpert.library;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 录像计时器: shows the time counted up from the offset given to start, as HH:mm:ss.
 */
public class Chronometer extends TextView {

	private long base;

	private boolean running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (running) {
				updateText();
				postDelayed(this, 1000);
			}
		}
	};

	public Chronometer(Context context) {
		super(context);
	}

	public Chronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Counts up from elapsedMs (e.g. the time the camera has already recorded).
	 */
	public void start(long elapsedMs) {
		base = SystemClock.elapsedRealtime() - elapsedMs;
		running = true;
		removeCallbacks(tick);
		tick.run();
	}

	public void stop() {
		running = false;
		removeCallbacks(tick);
	}

	private void updateText() {
		long seconds = (SystemClock.elapsedRealtime() - base) / 1000;
		setText(String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
	}
}
