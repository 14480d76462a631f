/*
 * Runs on the main looper to show a text message through the single Toast held by ToastUtils. On
 * first use it creates that toast with the application context. After that it updates the same
 * toast's text and duration and shows it again, rather than making a new one.
 */
package com.torlavik.assistant.util;

import android.widget.Toast;

import com.torlavik.assistant.TrainApplication;

class ToastTextRunnable implements Runnable {
    final ToastUtils owner;
	final String text;
	final int duration;

	ToastTextRunnable(ToastUtils owner, String text, int duration) {
		this.owner = owner;
		this.text = text;
		this.duration = duration;
	}

	@Override
	public void run() {
		if(owner.toast == null){
			owner.toast = Toast.makeText(TrainApplication.getInstance(), text, duration);
			owner.toast.show();
		}else {
			owner.toast.setText(text);
			owner.toast.setDuration(duration);
			owner.toast.show();
		}		
	}
}
