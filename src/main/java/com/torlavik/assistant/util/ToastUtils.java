/*
 * A lazily created singleton that posts every toast request to a main-looper Handler. Callers on
 * any thread can therefore show messages. The shared toast field is read and written only on the
 * main thread, by ToastResRunnable and ToastTextRunnable.
 */
package com.torlavik.assistant.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built instance to other
	 * threads.
	 */
	private volatile static ToastUtils mInstance = null;
    Toast toast = null;
	protected Handler handler = new Handler(Looper.getMainLooper());

	public static ToastUtils getInstance() {
		if (mInstance == null) {
			synchronized (ToastUtils.class) {
				if (mInstance == null) {
					mInstance = new ToastUtils();
				}
			}
		}
		return mInstance;
	}

	public void showResource(int resId) {
		showResourceWithDuration(resId, Toast.LENGTH_SHORT);
	}

	public void showResourceWithDuration(int resId, int duration) {
		handler.post(new ToastResRunnable(this, resId, duration));
	}

	public void show(String text) {
		showWithDuration(text, Toast.LENGTH_SHORT);
	}

	public void showWithDuration(String text, int duration) {
        // Null or empty text is dropped, while the resource variant has no such check.
        if (!TextUtils.isEmpty(text)) {
            handler.post(new ToastTextRunnable(this, text, duration));
        }
	}

}
