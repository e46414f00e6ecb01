package com.fentarel.android.flyingexpert.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fentarel.android.flyingexpert.R;

/**
 * An on/off switch: a rounded track, filled with the tint colour when on, and a round knob at
 * the left (off) or right (on). Attributes: tintColor, outerStrokeWidth (the off track's
 * outline), shadowSpace (the knob's inset), clickable (a tap on the switch itself toggles it).
 */
public class ShSwitchView extends View {

	public interface OnSwitchStateChangeListener {
		void onSwitchStateChange(boolean isOn);
	}

	private boolean on;
	private int tintColor;
	private float outerStrokeWidth;
	private float shadowSpace;
	private OnSwitchStateChangeListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ShSwitchView(Context context) {
		this(context, null);
	}

	public ShSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShSwitchView);
		tintColor = a.getColor(R.styleable.ShSwitchView_tintColor, 0xFF4CD964);
		outerStrokeWidth = a.getDimension(R.styleable.ShSwitchView_outerStrokeWidth, 2);
		shadowSpace = a.getDimension(R.styleable.ShSwitchView_shadowSpace, 3);
		boolean clickable = a.getBoolean(R.styleable.ShSwitchView_clickable, false);
		a.recycle();
		if (clickable) {
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setOn(!on, true);
				}
			});
		}
	}

	public boolean isOn() {
		return on;
	}

	/**
	 * Changes the state and redraws; the listener hears of it only when the state really changes.
	 * The change is drawn at once, so animate has no visible effect here.
	 */
	public void setOn(boolean on, boolean animate) {
		if (this.on == on)
			return;
		this.on = on;
		invalidate();
		if (listener != null) {
			listener.onSwitchStateChange(on);
		}
	}

	public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		float half = outerStrokeWidth / 2;
		rect.set(half, half, w - half, h - half);
		if (on) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(tintColor);
		} else {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(outerStrokeWidth);
			paint.setColor(Color.GRAY);
		}
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		float radius = h / 2 - shadowSpace;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(on ? w - h / 2 : h / 2, h / 2, radius, paint);
	}
}
