/*
 * Enables the fragment's next-step text when the agreement box is ticked and disables it when the
 * box is cleared. A disabled view gets no clicks, so PhoneNextClickListener does not run while the
 * box is cleared.
 */
package com.torlavik.assistant.fragment;

import android.widget.CompoundButton;

class AgreeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AccountPhoneFragment fragment;

    AgreeCheckListener(AccountPhoneFragment accountPhoneFragment) {
        this.fragment = accountPhoneFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.fragment.clauseText.setEnabled(z);
    }
}
