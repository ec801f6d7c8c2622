/*
 * Decodes an image file at a reduced power-of-two sample size so that its shorter scaled side
 * stays at or above the given size.
 */
package com.lanneVan.commons;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

	/**
	 * 按边长缩小图片
	 * @param path 图片路径
	 * @param size 缩小后宽高不小于的像素数
	 * @return
	 */
	public static Bitmap compressBitmap(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while both halved sides still reach size. Example: 4000x3000 with
		// size 800 stops at 2, because at 4 the height would be 750.
		while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
