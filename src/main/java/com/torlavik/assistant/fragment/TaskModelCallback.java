/*
 * Both outcomes first stop the pull-to-refresh spinner and hide the loading overlay, so every
 * finished request clears them. On success, a null or empty list shows the intro page and hides
 * the list; otherwise the tasks replace the adapter's contents and the list is shown.
 */
package com.torlavik.assistant.fragment;

import android.view.View;

import com.easy.buy.model.TaskModel;
import com.torlavik.assistant.network.JsonCallback;

import java.io.IOException;

/**
 * Applies a running-task response to OfflineTaskListFragment's list and intro page.
 */
class TaskModelCallback extends JsonCallback<TaskModel> {

    final OfflineTaskListFragment fragment;

    TaskModelCallback(OfflineTaskListFragment fragment, Class clz) {
        super(clz);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(TaskModel result) {
        fragment.refreshLayout.setRefreshing(false);
        fragment.hideLoading();
        // A null result or null resultData leaves both views' visibility unchanged.
        if (result != null && result.resultData != null) {
            if (result.resultData.list == null || result.resultData.list.size() == 0) {
                fragment.webView.setVisibility(View.VISIBLE);
                fragment.refreshLayout.setVisibility(View.GONE);
            } else {
                fragment.adapter.setTasks(result.resultData.list);
                fragment.webView.setVisibility(View.GONE);
                fragment.refreshLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFailure(IOException e) {
        fragment.refreshLayout.setRefreshing(false);
        fragment.hideLoading();
    }
}
