/*
 * Handles the reply to a submit request by going straight on to confirmSingleForQueue with the
 * stored key. A successful parse is enough; the reply content is not checked.
 */
package com.torlavik.assistant.fragment;

import com.torlavik.assistant.data.SimpleModel;
import com.torlavik.assistant.network.JsonCallback;

class SubmitCallback extends JsonCallback<SimpleModel>{
    final String key;
    final PassengerConfirmFragment owner;

    SubmitCallback(PassengerConfirmFragment owner,Class clazz, String key) {
        super(clazz);
        this.owner = owner;
        this.key= key;
    }

    @Override
    public void onSuccess(SimpleModel simpleModel) {
        owner.confirmSingleForQueue(key);
    }
}
