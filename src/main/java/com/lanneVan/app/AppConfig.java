/*
 * Holds the folder on external storage where photos are kept before upload.
 */
package com.lanneVan.app;

import android.os.Environment;

public class AppConfig {

	/** 拍照上传的图片目录 */
	public final static String CACHE_UPLOAD_IMAGES_DIR = Environment.getExternalStorageDirectory() + "/lanneVan/upload/";
}
