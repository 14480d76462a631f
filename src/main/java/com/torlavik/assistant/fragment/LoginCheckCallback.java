/*
 * Acts on the reply to TicketListFragment.checkUser. A true flag in the reply map continues to
 * submitOrderRequest. A false flag shows the invalid-user message and opens LoginActivity so the
 * user can sign in again.
 */
package com.torlavik.assistant.fragment;

import android.content.Intent;

import com.torlavik.assistant.LoginActivity;
import com.torlavik.assistant.R;
import com.torlavik.assistant.data.SimpleModel;
import com.torlavik.assistant.network.JsonCallback;
import com.torlavik.assistant.util.ToastUtils;

class LoginCheckCallback extends JsonCallback<SimpleModel> {

    final TicketListFragment host ;


    LoginCheckCallback(TicketListFragment host , Class<SimpleModel> clz){
        super(clz);
        this.host = host ;
    }

    @Override
    public void onSuccess(SimpleModel obj) {
        if((Boolean)obj.map.get("flag")){
            host.submitOrderRequest();
        }else {
            ToastUtils.getInstance().showResource(R.string.invalid_user);
            host.getContext().startActivity(new Intent(host.getContext(), LoginActivity.class));
        }
    }

}
