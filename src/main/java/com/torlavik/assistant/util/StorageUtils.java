package com.torlavik.assistant.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

	/**
	 * Get the usable space of a path.
	 * 
	 * @return long, -1 if unknown, else the available space in bytes
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static long getAvailableSpace(File dir) {

		long avail = -1;

		if (dir == null) {
			return avail;
		}

		if (SdkUtils.isSdkVersionAtLeast9()) {
			avail = dir.getUsableSpace();
		} else {
			if (!dir.exists()) {
				avail = 0;
			} else {
				StatFs fs = new StatFs(dir.getPath());
				long blockSize = fs.getBlockSize();
				long availBlocks = fs.getAvailableBlocks();
				avail = availBlocks * blockSize;
			}
		}

		return avail;
	}

	/**
	 * Get the storage dir which the files can be saved. When the external
	 * storage is not mount (such as the sdcard is not inserted), it fallback to
	 * the internal storage.
	 * 
	 * @param preferExternal
	 *            whether the external storage should be preferred. When
	 *            {@code true}, if external storage is not mounted, it fallback
	 *            to internal storage.
	 */
	public static String getStorageDir(Context context, boolean preferExternal) {
		if (preferExternal && isExternalStorageMounted()) {
			File mediaStorageDir = context.getExternalFilesDir("xxx");
			if (mediaStorageDir != null) {
				return mediaStorageDir.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * Check if external storage is mounted.
	 * 
	 * @return {@code true} if external storage is mounted.
	 */
	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		return (state != null && state.equals(Environment.MEDIA_MOUNTED));
	}
}
