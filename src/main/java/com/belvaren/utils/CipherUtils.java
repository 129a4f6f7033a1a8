/*
 * Compresses a bitmap to quality-80 JPEG in memory and returns it as single-line Base64, since
 * NO_WRAP adds no line breaks.
 */
package com.belvaren.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片转 Base64（上传头像）
 */
public class CipherUtils {
	public static String base64Encode(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
