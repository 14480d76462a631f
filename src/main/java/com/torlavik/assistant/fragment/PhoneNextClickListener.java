/*
 * Handles the next tap on the phone page, first hiding the keyboard and then testing the typed
 * text with CommonUtils.isMobileNumber. A valid number with a network connection shows the loading
 * indicator and starts checkPhoneExists. A valid number without a connection only shows a toast.
 * An invalid number puts an error message on the input layout.
 */
package com.torlavik.assistant.fragment;

import android.view.View;

import com.torlavik.assistant.R;
import com.torlavik.assistant.util.CommonUtils;
import com.torlavik.assistant.util.ToastUtils;

class PhoneNextClickListener implements View.OnClickListener {
    final AccountPhoneFragment fragment;

    PhoneNextClickListener(AccountPhoneFragment accountPhoneFragment) {
        this.fragment = accountPhoneFragment;
    }

    @Override
    public void onClick(View view) {
        CommonUtils.hideKeyboard(view);
        String phone = this.fragment.phoneInput.getText().toString();
        if (CommonUtils.isMobileNumber(phone)) {
            if (!CommonUtils.isNetworkConnected(this.fragment.getContext())) {
                ToastUtils.getInstance().showResource(R.string.info_network_invalid);
                return;
            }
            // Shows the indicator before the request is sent, so that PhoneCheckCallback's
            // hideLoading clears it when the reply arrives.
            this.fragment.showLoading();
            this.fragment.checkPhoneExists(phone);
            return;
        }
        this.fragment.phoneLayout.setErrorEnabled(true);
        this.fragment.phoneLayout.setError(this.fragment.getString(R.string.info_mobile_number_error));
    }
}
