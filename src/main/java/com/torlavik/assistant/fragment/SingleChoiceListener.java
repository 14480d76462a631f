package com.torlavik.assistant.fragment;

import android.view.View;

class SingleChoiceListener implements com.afollestad.materialdialogs.q {
    final AddPassengerFragment fragment;

    SingleChoiceListener(AddPassengerFragment addPassengerFragment) {
        this.fragment = addPassengerFragment;
    }

    @Override
    public void a(com.afollestad.materialdialogs.h dialog, View view, int i, CharSequence charSequence) {
        // Shows the chosen item's text in choiceText; the index is ignored.
        this.fragment.choiceText.setText(charSequence);
    }
}
