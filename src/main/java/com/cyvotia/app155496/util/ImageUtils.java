/*
 * Bitmap scaling and loading helpers. The thumbnail and DIP methods convert target sizes from dp
 * to pixels via display density, then share resize, which produces a filtered, scaled copy.
 */
package com.cyvotia.app155496.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app155496.SystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils {
    /**
     * Fits the box to the bitmap's aspect ratio. With a 100x100 request at density 2, the box
     * becomes 200x200. A 400x200 bitmap then has ratio 2, so the height becomes 100, giving
     * 200x100. A 200x400 bitmap has ratio 0.5, so the width becomes 100. Square bitmaps keep the
     * full box.
     */
    public static final Bitmap getAsThumbnail(
            final Bitmap bmp, 
            int width,
            int height) {
    	
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		float density = 1;
		
		// Without display metrics, density stays 1 and the raw pixel size is used.
		if (SystemManager.getInstance().getDeviceSystem().getDisplayMetrics() != null) {
			density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
			bmpWidth = bmp.getScaledWidth(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics());
			bmpHeight = bmp.getScaledHeight(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics());
		}
		
		width = (int)Math.ceil(width * density);
		height = (int)Math.ceil(height * density);
		

		float bmpRatio = ((float)bmpWidth / (float)bmpHeight);

		if (bmpWidth > bmpHeight) {
			height = (int)((float)height / bmpRatio);
		} else if (bmpHeight > bmpWidth) {
			width = (int)((float)width * bmpRatio);
		}
		
    	return resize(bmp, width, height);
    }

    public static final Bitmap resizeDIP(
            final Bitmap bmp, 
            int width,
            int height) {
    	
		float density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
    	
		width = (int)Math.ceil(width * density);
		height = (int)Math.ceil(height * density);
		
		return resize(bmp, width, height);
    }
    
    public static final Bitmap resize(
            final Bitmap bmp, 
            final int width,
            final int height) {
    	
    	return Bitmap.createScaledBitmap(bmp, width, height, true);
    }

    /**
     * Returns null when the file is missing or cannot be decoded. The stream is closed even if
     * decoding throws.
     */
    public static final Bitmap load(File frm) throws IOException {
    	Bitmap bmp = null;
    	InputStream fis = null;
        
        try {
        	if (frm.exists()) {
        		fis = new FileInputStream(frm);
        		bmp = load(fis);
        	}
        	
        } finally {
            if (fis != null) {
            	fis.close();
            }
        }
        return bmp;
    }  
    
    public static final Bitmap load(InputStream inStream) {
        return BitmapFactory.decodeStream(inStream);
    }
}
