/*
 * Hides the fragment's loading state whether the request succeeds or fails. A reply carrying a
 * passenger list is stored in SessionState.allPassenger, and the same list goes to the fragment's
 * adapter.
 */
package com.torlavik.assistant.fragment;

import com.torlavik.assistant.SessionState;
import com.torlavik.assistant.network.JsonCallback;

import java.io.IOException;

/**
 * Shows the account's passengers and keeps them in SessionState.allPassenger.
 */
class PassengerSelectCallback extends JsonCallback<PassengerSelectData> {

    final PassengerSelectFragment host;

    PassengerSelectCallback(PassengerSelectFragment host, Class<PassengerSelectData> clz) {
        super(clz);
        this.host = host;
    }

    @Override
    public void onSuccess(PassengerSelectData result) {
        host.hideLoading();
        // A reply with no data or no passenger list changes neither the cache nor the adapter, so
        // any list already shown stays.
        if (result.data == null || result.data.normalPassengers == null) return;
        SessionState.allPassenger = result.data.normalPassengers;
        host.adapter.setPassengers(result.data.normalPassengers);
    }

    @Override
    public void onFailure(IOException e) {
        host.hideLoading();
    }
}
