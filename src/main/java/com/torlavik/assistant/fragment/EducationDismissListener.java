package com.torlavik.assistant.fragment;

import com.torlavik.assistant.util.Prefs;

/**
 * Persisting false stops TaskListFragment2 from showing the education dialog again, including
 * after a restart.
 */
class EducationDismissListener implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    final TaskListFragment2 fragment;

    EducationDismissListener(TaskListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        Prefs.putBoolean("show_education", false);
    }
}
