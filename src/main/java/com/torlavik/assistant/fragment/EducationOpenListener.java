/*
 * Positive-button action of OfflineTaskListFragment's education dialog. It opens WebViewFragment
 * inside TerminalActivity, passing the title string as "key_title" and the page address as
 * "key_data". It leaves the "show_education" preference untouched, so a later fragment instance
 * can show the dialog again.
 */
package com.torlavik.assistant.fragment;

import android.os.Bundle;

import com.torlavik.assistant.R;
import com.torlavik.assistant.TerminalActivity;

class EducationOpenListener implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    final OfflineTaskListFragment fragment;

    EducationOpenListener(OfflineTaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        Bundle bundle = new Bundle();
        bundle.putString("key_title", fragment.getString(R.string.title_activity_more_offline_ticket));
        bundle.putString("key_data", "http://www.vendor-host.example:9090/12306/offlineTickets.html");
        TerminalActivity.launch(fragment.getContext(), WebViewFragment.class, bundle);
    }
}
