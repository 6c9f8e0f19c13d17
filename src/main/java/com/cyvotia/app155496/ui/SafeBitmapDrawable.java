/*
 * Holds its own reference to the bitmap so that draw, isRecycled and recycle can all check it. A
 * drawable built with a null bitmap reports itself recycled and draws nothing.
 */
package com.cyvotia.app155496.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

// Bitmap drawable that skips drawing once its bitmap has been recycled
public class SafeBitmapDrawable extends BitmapDrawable {

	private Bitmap bmp;
	
	public SafeBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
		
		this.bmp = bitmap;
	}
	
	@Override
	public void draw(Canvas canvas) {

		if (bmp != null && !bmp.isRecycled()) {
			super.draw(canvas);
		}
		
	}

	public boolean isRecycled() {
		return bmp == null || bmp.isRecycled();
	}
	
	/**
	 * Frees the shared bitmap; any other drawable or view using it then stops drawing it.
	 */
	public void recycle() {
		if (bmp != null) {
			bmp.recycle();
		}
	}
	
}
