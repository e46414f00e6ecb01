package com.fentarel.android.flyingexpert.util;

import android.view.View;
import android.view.ViewGroup;

public class MeasureUtil {

	/**
	 * The view's wanted width, measured before it has been laid out.
	 */
	public static int getWidth(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredWidth();
	}

	/**
	 * Moves the view's layout position to x (its left margin), keeping its width.
	 */
	public static void setLayoutX(View view, int x) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.setMargins(x, params.topMargin, -x, params.bottomMargin);
		view.setLayoutParams(params);
	}
}
