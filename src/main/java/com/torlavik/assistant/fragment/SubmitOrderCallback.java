/*
 * Interprets the order submission reply. Data N opens the passenger confirmation page, data Y
 * shows the already-submitted dialog, and any other data value does nothing.
 */
package com.torlavik.assistant.fragment;

import com.torlavik.assistant.data.BaseModel;
import com.torlavik.assistant.network.JsonCallback;
import com.torlavik.assistant.util.ToastUtils;

class SubmitOrderCallback extends JsonCallback<BaseModel> {

    final TicketListFragment host;

    SubmitOrderCallback(TicketListFragment host, Class<BaseModel> clz) {
        super(clz);
        this.host = host;
    }

    @Override
    public void onSuccess(BaseModel obj) {
        if (obj.data != null) {
            if (obj.data.equals("N")) {
                //跳转订单填写页面
                host.openOrderPage();
            } else if (obj.data.equals("Y")) {
                host.showSubmittedDialog();
            }
        } else {
            // With no data, the first message decides: one that starts with the unprocessed-order
            // prefix opens that dialog, and any other is shown as a toast. An empty message list
            // shows nothing.
            if (obj.messasges.size() > 0) {
                String reason = obj.messasges.get(0);
                if(reason.startsWith("您还有未处理")){
                    host.showUnprocessedDialog();
                }else{
                    ToastUtils.getInstance().show(reason);
                }


            }
        }
    }


}
