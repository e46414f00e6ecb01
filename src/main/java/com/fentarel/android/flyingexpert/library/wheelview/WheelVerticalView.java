package com.fentarel.android.flyingexpert.library.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The wheel with its items one above the other; the middle row is the current item and has a
 * light band behind it.
 */
public class WheelVerticalView extends AbstractWheel {

	private final Paint mCenterPaint = new Paint();

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCenterPaint.setColor(Color.argb(80, 255, 255, 255));
	}

	@Override
	protected int getItemDimension() {
		return getHeight() / VISIBLE_ITEMS;
	}

	@Override
	protected float getMotionEventPosition(MotionEvent event) {
		return event.getY();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemDimension();
		if (mViewAdapter == null || itemHeight == 0) {
			return;
		}
		int middle = VISIBLE_ITEMS / 2;
		canvas.drawRect(0, middle * itemHeight, getWidth(), (middle + 1) * itemHeight, mCenterPaint);
		// One extra row above and below, for the items entering while dragging.
		for (int row = -1; row <= VISIBLE_ITEMS; row++) {
			int index = getItemIndexAt(row - middle);
			if (index < 0) {
				continue;
			}
			View item = mViewAdapter.getItem(index, null, null);
			item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			item.layout(0, 0, getWidth(), itemHeight);
			canvas.save();
			canvas.translate(0, row * itemHeight + mScrollingOffset);
			item.draw(canvas);
			canvas.restore();
		}
	}
}
