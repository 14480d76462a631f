package com.torlavik.assistant.fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torlavik.assistant.R;
import com.torlavik.assistant.data.LeftTicket;
import com.torlavik.assistant.data.event.LeftTicketEvent;
import com.torlavik.assistant.network.JsonCallback;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * Handles the train search reply for TrainOrderFragment: the trains are posted as a
 * LeftTicketEvent, a server message is shown in a dialog.
 */
class TrainOrderCallback extends JsonCallback<LeftTicket> {

    final TrainOrderFragment host;

    TrainOrderCallback(TrainOrderFragment host, Class<LeftTicket> clz) {
        super(clz);
        this.host = host;
    }

    @Override
    public void onSuccess(LeftTicket ticket) {
        host.hideLoading();
        // An absent or empty message list is treated as success.
        if (ticket.messasges == null || ticket.messasges.size() == 0) {
            EventBus.getDefault().post(new LeftTicketEvent(ticket));
            return;
        }
        // Only the first message is shown.
        new MaterialDialog.Builder(host.getContext()).content(ticket.messasges.get(0)).positiveText(R.string.know).show();
    }

    @Override
    public void onFailure(IOException e) {
        host.hideLoading();
    }
}
