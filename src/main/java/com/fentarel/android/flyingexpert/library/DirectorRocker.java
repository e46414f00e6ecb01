/*
 * Draws a round gimbal joystick on a transparent SurfaceView and turns the knob's offset from the
 * center into pitch and pan values from 0 to 2048. Touch handling on the UI thread moves
 * mRockerPosition. A drawing thread started in surfaceCreated repaints, reports both values to
 * OnDirectorChangeListener and then sleeps 30 ms. surfaceDestroyed stops and joins that thread. On
 * each drag, RudderListener separately gets an angle worked out from the touch point.
 */
package com.fentarel.android.flyingexpert.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fentarel.android.flyingexpert.util.DensityUtil;
import com.fentarel.android.flyingexpert.util.MathUtils;

/**
 * 控制云台的摇杆
 * 
 */
public class DirectorRocker extends SurfaceView implements Runnable,
		SurfaceHolder.Callback {
	public static final int ACTION_RUDDER = 1;
	public static final int ACTION_ATTACK = 2;
	private SurfaceHolder mHolder;
	private Thread mThread;
	private volatile boolean isStop = false;
	private Paint mPaint;

	private Point mCtrlPoint = new Point(80, 80);// 摇杆背景坐标点
	private Point mRockerPosition;// 遥感摇杆的位置(根据偏移量确定的位置)
	private int mRudderRadius = 30;// 摇杆的半径
	private int mWheelRadius = 80;// 摇杆背景的半径

	private int mErrorValue = 0;// 偏移量，用于防抖动；

	Bitmap rocker_bg;
	Bitmap rocker_ctrl;
	// -----------------方向控制----------------
	private RudderListener listener = null;

	public DirectorRocker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if(!isInEditMode()){

			// The 80 and 30 defaults are dp values and are turned into pixels here. The cast needs
			// a ContextThemeWrapper context, such as an Activity.
			mWheelRadius = DensityUtil.dip2px((ContextThemeWrapper) context, mWheelRadius);
			mRudderRadius = DensityUtil.dip2px((ContextThemeWrapper) context, mRudderRadius);
			// This is the dead band: offsets within 6 px of the rim snap to 0 or 2048 in run(). It
			// is set only here, so setmWheelRadius leaves it unchanged.
			mErrorValue = mWheelRadius - 6;
			setKeepScreenOn(true);

			mHolder = getHolder();
			mHolder.addCallback(this);
			mThread = new Thread(this);

			mPaint = new Paint();
			mPaint.setColor(Color.GREEN);
			mPaint.setAntiAlias(true);
			mRockerPosition = new Point(mCtrlPoint);

			setFocusable(true);
			setFocusableInTouchMode(true);
			setZOrderOnTop(true);
			mHolder.setFormat(PixelFormat.TRANSLUCENT);
		}

	}

	private Context context;

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		int width = this.getWidth();
		int height = this.getHeight();
		// The center is taken from the real view size, so a 400x300 view gives (200,150).
		mCtrlPoint = new Point(width / 2, height / 2);
		mRockerPosition = new Point(mCtrlPoint);
		// A thread runs once, so a surface created again gets a new one.
		isStop = false;
		mThread = new Thread(this);
		mThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isStop = true;
		// The surface must not be drawn on once this returns.
		try {
			mThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The bitmap is scaled to the diameter at the time of the call. Call setmWheelRadius first,
	 * because a later radius change does not rescale it.
	 */
	public void setRockerBg(Bitmap bitmap) {
		rocker_bg = Bitmap.createScaledBitmap(bitmap, mWheelRadius * 2,
				mWheelRadius * 2, true);
	}

	public void setRockerCtrl(Bitmap bitmap) {
		rocker_ctrl = Bitmap.createScaledBitmap(bitmap, mRudderRadius * 2,
				mRudderRadius * 2, true);
	}

	/**
	 * Takes dp and stores pixels.
	 */
	public void setmWheelRadius(int radius) {
		mWheelRadius = DensityUtil.dip2px((ContextThemeWrapper) context, radius);
	}

	public void setmRudderRadius(int radius) {
		mRudderRadius = DensityUtil.dip2px((ContextThemeWrapper) context, radius);
	}

	@Override
	public void run() {
		Canvas c = null;
		while (!isStop) {
			try {
				c = mHolder.lockCanvas();
				c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);// 清除屏幕
				if (rocker_bg != null) {
					c.drawBitmap(rocker_bg, mCtrlPoint.x - mWheelRadius,
							mCtrlPoint.y - mWheelRadius, mPaint);
				} else {
					mPaint.setColor(Color.CYAN);
					c.drawCircle(mCtrlPoint.x, mCtrlPoint.y, mWheelRadius,
							mPaint);
				}

				if (rocker_ctrl != null) {
					c.drawBitmap(rocker_ctrl, mRockerPosition.x
							- mRudderRadius, mRockerPosition.y
							- mRudderRadius, mPaint);
				} else {
					mPaint.setColor(Color.RED);
					c.drawCircle(mRockerPosition.x, mRockerPosition.y,
							mRudderRadius, mPaint);
				}
				// These are the knob offsets from the center in pixels, and screen y grows
				// downward.
				int x,y;
				x = mRockerPosition.x - mCtrlPoint.x;
				y = mRockerPosition.y - mCtrlPoint.y;
				short pitchData;//俯仰角
				short panData;//航向角
				// Pitch maps x linearly, with 1024 at the center. For a 160 px wheel (band edge
				// 154), x = 80 gives 1024*240/160 = 1536, x = -80 gives 512, and x >= 154 gives
				// 2048.
				if(x <= -mErrorValue){
					pitchData= 0;
				}else if(x >= mErrorValue){
					pitchData= 2048;
				}else{
					pitchData= (short) (1024 * (mWheelRadius + x) / mWheelRadius);
				}
				
				// Pan is inverted against y, so dragging up raises it. For a 160 px wheel, y = -80
				// gives 1536 and y <= -154 gives 2048.
				if(y <= -mErrorValue){
					panData = 2048;		
				}else if(y >= mErrorValue){
					panData = 0;
				}else{
					panData = (short) (1024 * (mWheelRadius - y) / mWheelRadius);
				}
				
				// This is called on every frame, moved or not, and on the drawing thread, not the
				// UI thread.
				if(null != mOnDirectorChangeListener){
					mOnDirectorChangeListener.onDirectorChange(pitchData, panData);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				if (c != null) {
					mHolder.unlockCanvasAndPost(c);
				}
			}
			try {
				// Sleeping after the canvas is posted keeps frames and reports at least 30 ms
				// apart.
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isTouched = false;
		// The same distance rejects a press outside the wheel and decides when a drag must be held
		// at the rim.
		int r = MathUtils.getLength(mCtrlPoint.x, mCtrlPoint.y, event.getX(),
				event.getY());

		// Returning false on a press outside the wheel stops Android from sending the rest of that
		// gesture here. Only presses that start inside can move the knob.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& r > mWheelRadius) {
			isTouched = false;
		} else {
			isTouched = true;
			// A press alone leaves the knob where it is, and only a drag moves it.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (r <= mWheelRadius) {
					mRockerPosition.set((int) event.getX(),
							(int) event.getY());
				} else {
					// When the drag goes past the rim, the knob is placed by getBorderPoint from
					// the center, the touch point and the wheel radius.
					mRockerPosition = MathUtils.getBorderPoint(mCtrlPoint,
							new Point((int) event.getX(), (int) event.getY()),
							mWheelRadius);
				}
				if (listener != null) {
					// The angle uses the raw touch point, not the knob position after it has been
					// held at the rim.
					float tempRadian = MathUtils.getRadian(mCtrlPoint,
							new Point((int) event.getX(), (int) event.getY()));
					listener.onSteeringWheelChanged(
							ACTION_RUDDER, getAngleCouvert(tempRadian));

				}
			}

			// Release or a cancelled gesture recenters the knob, so the following frames report 1024
			// on both axes.
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				// 回到初始位置
				mRockerPosition = new Point(mCtrlPoint);
			}
		}
		return isTouched;
	}

	/**
	 * Rounds radians to whole degrees and then folds the sign. For example, -90 gives 90, 90 gives
	 * 360 - 90 = 270, and 0 gives 360.
	 */
	private int getAngleCouvert(float radian) {
		int tmpAngle = (int) Math.round(radian / Math.PI * 180);
		return tmpAngle < 0 ? -tmpAngle : 180 - tmpAngle + 180;
	}

	public void setRudderListener(RudderListener rockerListener) {
		this.listener = rockerListener;

	}

	/**
	 * 实现摇杆接口
	 * 
	 */
	public interface RudderListener {
		/**
		 * 
		 * @param type
		 * @param rudderAngle
		 */
		public void onSteeringWheelChanged(int type, int rudderAngle);
	}
	
	public interface OnDirectorChangeListener{
		/**
		 * 云台控制变化
		 * @param pitchAngle 俯仰角
		 * @param panAngle 航向角
		 */
		void onDirectorChange(short pitchAngle, short panAngle);
	}
	/**
	 * The drawing thread reads this on each frame, and null skips the report.
	 */
	private OnDirectorChangeListener mOnDirectorChangeListener;
	public void setOnDirectorChangeListener(OnDirectorChangeListener listener){
		this.mOnDirectorChangeListener = listener;
	}
}
