package com.torlavik.assistant.fragment;

import android.view.View;

/**
 * A tap on the payment popup's background, outside its buttons, closes the popup.
 */
class PopupDismissClickListener implements View.OnClickListener {
    final OrderDetailFragment fragment;

    PopupDismissClickListener(OrderDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissPopup();
    }
}
