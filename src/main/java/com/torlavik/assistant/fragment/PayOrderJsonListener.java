package com.torlavik.assistant.fragment;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.torlavik.assistant.data.MyTicketOrder;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Reply of the page's getOrderDetail handler: the unpaid order as MyTicketOrder JSON
 * ({"sequence_no": ..., "tickets": [...]}). It sets the order number, the listed tickets and the
 * countdown to the first ticket's pay_limit_time ("yyyy-MM-dd HH:mm:ss"). An unparsable reply is
 * only printed.
 */
class PayOrderJsonListener implements CallBackFunction {
    final OrderDetailFragment fragment;

    PayOrderJsonListener(OrderDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCallBack(String data) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            MyTicketOrder order = mapper.readValue(data, MyTicketOrder.class);
            fragment.orderSequenceNo = order.sequenceNo;
            fragment.adapter.setOrders(order.tickets);
            if (order.tickets.size() > 0) {
                long limit = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(order.tickets.get(0).payLimitTime).getTime();
                fragment.countdownView.start(limit - System.currentTimeMillis());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
