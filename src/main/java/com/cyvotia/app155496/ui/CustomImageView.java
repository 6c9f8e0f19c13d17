/*
 * After every layout pass, hands the view's visible bounds, in the root view's coordinates, to a
 * single listener. This lets the listener react to where the image actually shows on screen.
 */
package com.cyvotia.app155496.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that tells its listener where it sits on screen each time it is laid out.
 */
public class CustomImageView extends ImageView {

	public static interface OnLayoutListener {
		public void onLayout(Rect rect);
	}

	private OnLayoutListener onLayoutListener;

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLayoutListener(OnLayoutListener onLayoutListener) {
		this.onLayoutListener = onLayoutListener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (onLayoutListener != null) {
			Rect rect = new Rect();
			// The rect covers only the visible, clipped part of the view; the boolean result of
			// the call is ignored.
			getGlobalVisibleRect(rect);
			onLayoutListener.onLayout(rect);
		}
	}
}
