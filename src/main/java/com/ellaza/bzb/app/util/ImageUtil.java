/*
 * Decodes a bitmap from a stream with BitmapFactory, returning null for undecodable data; the
 * stream is left open for the caller.
 */
package com.ellaza.bzb.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class ImageUtil {

	/**
	 * 将输入流中的图片解码为Bitmap，无法解码时返回null
	 */
	public static Bitmap InputStreamToBitmap(InputStream is) {
		return BitmapFactory.decodeStream(is);
	}
}
