/*
 * List-dialog callback that copies the chosen item's text into the fragment's choiceText view. The
 * index argument is ignored, so only the displayed label is kept.
 */
package com.torlavik.assistant.fragment;

import android.view.View;

class SingleChoiceListener implements com.afollestad.materialdialogs.MaterialDialog.ListCallback {
    final AddPassengerFragment fragment;

    SingleChoiceListener(AddPassengerFragment addPassengerFragment) {
        this.fragment = addPassengerFragment;
    }

    @Override
    public void onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View view, int i, CharSequence charSequence) {
        this.fragment.choiceText.setText(charSequence);
    }
}
