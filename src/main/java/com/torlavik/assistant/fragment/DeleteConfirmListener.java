package com.torlavik.assistant.fragment;

class DeleteConfirmListener implements com.afollestad.materialdialogs.v {
    final TaskDetailFragment host;

    DeleteConfirmListener(TaskDetailFragment host) {
        this.host = host;
    }

    @Override
    public void a(com.afollestad.materialdialogs.h materialDialog, com.afollestad.materialdialogs.c_2 dialogAction) {
        host.showLoading();
        // Loading is shown before the deletion starts. DeleteCallback ends it on both success and
        // failure.
        com.g.a.b_2.a(host.getContext(), "easy_delete_offline_task");
        // deleteOfflineTask
        host.deleteTask();
    }
}
