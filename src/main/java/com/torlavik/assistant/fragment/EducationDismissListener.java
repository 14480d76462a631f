package com.torlavik.assistant.fragment;

import com.torlavik.assistant.util.Prefs;

/**
 * Persisting false stops OfflineTaskListFragment from showing the education dialog again, including
 * after a restart.
 */
class EducationDismissListener implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    final OfflineTaskListFragment fragment;

    EducationDismissListener(OfflineTaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        Prefs.putBoolean("show_education", false);
    }
}
