/*
 * Runs on the main looper to show a string-resource message through the single Toast held by
 * ToastUtils. On first use it creates that toast with the application context. After that it
 * updates the same toast's text and duration and shows it again, rather than making a new one.
 */
package com.torlavik.assistant.util;

import android.widget.Toast;

import com.torlavik.assistant.TrainApplication;

class ToastResRunnable implements Runnable {
    final ToastUtils owner;
	final int resId;
	final int duration;

	ToastResRunnable(ToastUtils owner, int resId, int duration) {
		this.owner = owner;
		this.resId = resId;
		this.duration = duration;
	}

	@Override
	public void run() {
		if(owner.toast == null){
			owner.toast = Toast.makeText(TrainApplication.getInstance(), resId, duration);
			owner.toast.show();
		}else {
			owner.toast.setText(resId);
			owner.toast.setDuration(duration);
			owner.toast.show();
		}		
	}
}
