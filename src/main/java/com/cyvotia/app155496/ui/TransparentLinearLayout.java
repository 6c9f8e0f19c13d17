package com.cyvotia.app155496.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app155496.R;

/**
 * Layout whose background opacity is set from its own 0-255 alpha level.
 */
public class TransparentLinearLayout extends LinearLayout {

	/**
	 * 0 is fully transparent and 255 is opaque; the default is opaque.
	 */
	private int alpha = 255;
	
	public TransparentLinearLayout(Context context) {
		super(context);
		
		
	}
	
	public TransparentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TransparentLinearLayout);
		// Stays opaque when the attribute is absent.
		alpha = attributes.getInteger(R.styleable.TransparentLinearLayout_transparency, 255);
		attributes.recycle();
	}

	/**
	 * The background's alpha level; the view's own alpha (0-1) stays the framework's.
	 */
	public final float getAlphaLevel() {
		return alpha;
	}

	/**
	 * Applied at the next draw; this does not invalidate the view.
	 */
	public final void setAlphaLevel(int alpha) {
		this.alpha = alpha;
	}
	
	/**
	 * Only the background gets the alpha, so children still draw at full opacity.
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected void dispatchDraw(Canvas canvas) {
		
		// Set all opacity in background to the desired level
		getBackground().setAlpha(alpha);
			
		// Continue with default painting
		super.dispatchDraw(canvas);
	}
}
