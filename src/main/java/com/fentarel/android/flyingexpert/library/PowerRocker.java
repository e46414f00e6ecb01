/*
 * Draws a round throttle joystick on a transparent SurfaceView and turns the knob offset into
 * throttle and yaw values from 0 to 2048. Touch events on the UI thread move mRockerPosition. A
 * thread that starts with each new surface paints both circles, passes the two values to
 * OnPowerChangeListener and pauses 30 ms per loop. surfaceDestroyed ends that loop and joins the
 * thread before the surface goes away. Drags also report an angle to RudderListener.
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
 * 控制动力的摇杆
 * 
 */
public class PowerRocker extends SurfaceView implements Runnable,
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

	public PowerRocker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if(!isInEditMode()){

			// The field defaults are dp values and become pixels here. The cast means the view
			// must be inflated with a ContextThemeWrapper, such as an Activity.
			mWheelRadius = DensityUtil.dip2px((ContextThemeWrapper) context, mWheelRadius);
			mRudderRadius = DensityUtil.dip2px((ContextThemeWrapper) context, mRudderRadius);
			// Offsets at or past this many pixels count as full deflection. It is worked out only
			// once here, so a later setmWheelRadius keeps the old threshold.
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
		// The wheel is centered in the view at its real size, so 400x300 gives (200,150).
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
	 * The bitmap size is fixed from mWheelRadius at the time of the call, so set the radius before
	 * the bitmap.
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
	 * The radius is given in dp and stored in pixels.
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
				// These are the offsets in pixels from the center, with y positive downward.
				int x,y;
				x = mRockerPosition.x - mCtrlPoint.x;
				y = mRockerPosition.y - mCtrlPoint.y;
				short throttleData;
				short yawData;
				// Throttle grows with x, and the center gives 1024. With a 160 px wheel and a 154
				// px edge, x = 40 gives 1024*200/160 = 1280, and x <= -154 gives 0.
				if(x <= -mErrorValue){
					throttleData= 0;
				}else if(x >= mErrorValue){
					throttleData= 2048;
				}else{
					throttleData= (short) (1024 * (mWheelRadius + x) / mWheelRadius);
				}
				
				// Yaw falls as y grows, so up is high. On a 160 px wheel, y = 40 gives
				// 1024*120/160 = 768, and y >= 154 gives 0.
				if(y <= -mErrorValue){
					yawData = 2048;		
				}else if(y >= mErrorValue){
					yawData = 0;
				}else{
					yawData = (short) (1024 * (mWheelRadius - y) / mWheelRadius);
				}
				
				// This fires each frame, even while the knob rests at 1024/1024, and it runs on
				// the drawing thread.
				if(null != mOnPowerChangeListener){
					mOnPowerChangeListener.onPowerChange(throttleData, yawData);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				if (c != null) {
					mHolder.unlockCanvasAndPost(c);
				}
			}
			try {
				// The pause comes after posting, so the canvas is not held while sleeping.
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isTouched = false;
		// This one distance serves both to reject presses and to hold a drag at the rim.
		int r = MathUtils.getLength(mCtrlPoint.x, mCtrlPoint.y, event.getX(),
				event.getY());

		// A press outside the wheel returns false, which ends delivery of that gesture to this
		// view.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& r > mWheelRadius) {
			isTouched = false;
		} else {
			isTouched = true;
			// The knob moves only on ACTION_MOVE, and a press inside the wheel leaves it centered.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (r <= mWheelRadius) {
					mRockerPosition.set((int) event.getX(),
							(int) event.getY());
				} else {
					// A drag beyond the rim places the knob with getBorderPoint, using the center,
					// the touch point and the radius.
					mRockerPosition = MathUtils.getBorderPoint(mCtrlPoint,
							new Point((int) event.getX(), (int) event.getY()),
							mWheelRadius);
				}
				if (listener != null) {
					// The angle is taken from the raw touch point, even when the knob is held at
					// the rim.
					float tempRadian = MathUtils.getRadian(mCtrlPoint,
							new Point((int) event.getX(), (int) event.getY()));
					listener.onSteeringWheelChanged(
							ACTION_RUDDER, getAngleCouvert(tempRadian));

				}
			}

			// Letting go, or a cancelled gesture, puts the knob back at the center, so both outputs
			// return to 1024.
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				// 回到初始位置
				mRockerPosition = new Point(mCtrlPoint);
			}
		}
		return isTouched;
	}

	/**
	 * Converts radians to rounded degrees. A negative t becomes -t, so -45 gives 45, and any other
	 * t becomes 360 - t, so 45 gives 315.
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
	
	public interface OnPowerChangeListener{
		/**
		 * 动力控制变化
		 * @param throttle 油门
		 * @param yaw 航向
		 */
		void onPowerChange(short throttle, short yaw);
	}
	/**
	 * This is read on the drawing thread each frame, and when it is null nothing is sent.
	 */
	private OnPowerChangeListener mOnPowerChangeListener;
	public void setOnPowerChangeListener(OnPowerChangeListener listener){
		this.mOnPowerChangeListener = listener;
	}
}
