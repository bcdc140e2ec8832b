package com.app.phoenix;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.TypedValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

	/**
	 * Converts a size in the given TypedValue unit (1 is dip) to pixels.
	 */
	public static float getRawSize(Context context, int unit, float size) {
		return TypedValue.applyDimension(unit, size, context.getResources().getDisplayMetrics());
	}

	/**
	 * Fills the device id and system version that sys_init sends.
	 */
	public static void getPhoneInfo(Context context) {
		GlobalInfo.terminalPhysicalNo = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		GlobalInfo.os_version = Build.VERSION.RELEASE;
	}

	/**
	 * The file path of a file: uri, or the data column of a content: uri.
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String path = null;
		if (uri.getScheme() == null || uri.getScheme().equals("file")) {
			path = uri.getPath();
		} else {
			Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				}
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * Saves the bitmap as a JPEG of that name on the external storage, replacing the file there.
	 */
	public static void saveFile2(Bitmap bitmap, String fileName) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.flush();
		out.close();
	}
}
