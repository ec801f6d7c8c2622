/*
 * Hands an image URL to the shared ImageLoader to show in a view.
 */
package com.lanneVan.commons;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderUtils {

	public static void loaderImage(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
