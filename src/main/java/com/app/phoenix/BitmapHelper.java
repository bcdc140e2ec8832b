package com.app.phoenix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapHelper {

	/**
	 * Decodes the image file, sampled down by powers of two until its longer side is at most max pixels.
	 */
	public static Bitmap compressBitmap2(String path, int max) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > max) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
