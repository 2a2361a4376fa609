package com.norrolin.Image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A source of an image that can be loaded as a bitmap.
 */
public interface SmartImage {
	public Bitmap getBitmap(Context context);

	/**
	 * Byte limit of 2,000,000, decimal megabytes rather than 2 * 1024 * 1024.
	 */
	public static final long maxLength = 2000L*1000L; // two megs
}
