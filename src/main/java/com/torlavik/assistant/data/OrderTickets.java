package com.torlavik.assistant.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Order list reply. JSON: {"status": true, "data": {"orderDBList": [{MyTicketOrder}, ...]}} for
 * unpaid orders, {"status": true, "data": {"OrderDTODataList": [{MyTicketOrder}, ...]}} for paid
 * ones; "messages" as usual.
 */
public class OrderTickets extends BaseModel {

    public Data data;

    public ArrayList<MyTicketOrder> getOrderTicketList() {
        return data != null ? data.orderList : null;
    }

    public ArrayList<MyTicketOrder> getPayOrderList() {
        return data != null ? data.payOrderList : null;
    }

    public static class Data {
        @JsonProperty("orderDBList")
        public ArrayList<MyTicketOrder> orderList;

        @JsonProperty("OrderDTODataList")
        public ArrayList<MyTicketOrder> payOrderList;
    }
}
