/*
 * Single task launcher shared through getInstance: for each call it creates a RequestTask, runs it
 * with the given parameters and records it by request code.
 */
package com.bramelio.plugin.task;

import android.app.ProgressDialog;

import com.bramelio.plugin.constant.request.ChannelType;
import com.bramelio.plugin.constant.request.RequestCode;
import com.bramelio.plugin.net.task.RequestTask;
import com.bramelio.plugin.pay.callback2.PayCallback;

import java.util.HashMap;

public final class TaskManager {
	private static HashMap<RequestCode,RequestTask> tasks = new HashMap<RequestCode, RequestTask>();
	private PayCallback listener = null;
	
	private TaskManager(){
		
	}

	TaskManager(byte unused){
		this();
	}

	public static TaskManager getInstance(){
		return TaskManagerHolder.instance;
	}
	
	public final void startTask(ChannelType channelType,RequestCode funCode,ProgressDialog dialog, String ... params) {
		// The listener is bound when the task is created, so a later setListener does not redirect
		// tasks already started.
		RequestTask task =new RequestTask(listener,channelType, funCode,dialog);
		task.execute(params);
		tasks.put(funCode,task);
	}
	public final void setListener(PayCallback listener){
		this.listener = listener;
	}
	
}
