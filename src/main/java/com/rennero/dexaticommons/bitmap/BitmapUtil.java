/*
 * Opens an address through the content resolver and decodes it into a bitmap in one call.
 */
package com.rennero.dexaticommons.bitmap;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Bitmap related utilities
 * 
 */
public class BitmapUtil {
	/**
	 * Decodes the image at the given address through the content resolver
	 * 
	 * @return the decoded bitmap, or null when the data is not an image
	 * @throws IOException when the address can't be opened
	 */
	public static Bitmap getBitmap(Uri uri, Context con) throws IOException {
		InputStream in = con.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			// Runs even when decoding throws, so the stream is always released.
			in.close();
		}
	}
}
