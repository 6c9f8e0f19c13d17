/*
 * Holds the decoded Bitmap. ImageProvider sets it only after a successful decode, so after a
 * failed decode on that path it stays null.
 */
package com.cyvotia.app155496.image.provider;

import android.graphics.Bitmap;

import com.cyvotia.app155496.provider.ProviderResult;

public final class ImageProviderResult extends ProviderResult<Bitmap> {
	private Bitmap image;

	@Override
	public Bitmap getData() {
		return image;
	}

	public void setData(Bitmap image) {
		this.image = image;
	}
}
