/*
 * Resizes a bitmap by one factor on both axes so it fits a target box without distortion.
 */
package com.km.photo.waterlivewallpaper.utils;

import android.graphics.Bitmap;

/**
 * Scales bitmaps to the screen
 * 
 */
public class ScalingUtilities {

	public static enum ScalingLogic {
		FIT
	}

	/**
	 * Returns the bitmap scaled to fit inside dstWidth x dstHeight, keeping its aspect ratio.
	 */
	public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth,
			int dstHeight, ScalingLogic scalingLogic) {
		// The tighter ratio wins so neither side overflows: 100x200 into 235x470 gives 2.35 both
		// ways.
		float scale = Math.min((float) dstWidth / unscaledBitmap.getWidth(),
				(float) dstHeight / unscaledBitmap.getHeight());
		// Each side is kept at 1 pixel or more, since Bitmap rejects zero sizes.
		return Bitmap.createScaledBitmap(unscaledBitmap,
				Math.max(1, Math.round(unscaledBitmap.getWidth() * scale)),
				Math.max(1, Math.round(unscaledBitmap.getHeight() * scale)), true);
	}
}
