package com.torlavik.assistant.fragment;

import com.torlavik.assistant.util.Prefs;

/**
 * Persisting false stops TaskListFragment2 from showing the education dialog again, including
 * after a restart.
 */
class EducationDismissListener implements com.afollestad.materialdialogs.v {
    final TaskListFragment2 fragment;

    EducationDismissListener(TaskListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(com.afollestad.materialdialogs.h dialog, com.afollestad.materialdialogs.c_2 which) {
        Prefs.putBoolean("show_education", false);
    }
}
