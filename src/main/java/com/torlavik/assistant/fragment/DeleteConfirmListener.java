/*
 * Positive-button handler for TaskDetailFragment's delete confirmation dialog. It shows loading,
 * records an analytics event and starts deleteTask; DeleteCallback hides loading when the reply
 * arrives.
 */
package com.torlavik.assistant.fragment;

class DeleteConfirmListener implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    final TaskDetailFragment host;

    DeleteConfirmListener(TaskDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog materialDialog, com.afollestad.materialdialogs.DialogAction dialogAction) {
        host.showLoading();
        com.umeng.analytics.MobclickAgent.onEvent(host.getContext(), "easy_delete_offline_task");
        // deleteOfflineTask
        host.deleteTask();
    }
}
