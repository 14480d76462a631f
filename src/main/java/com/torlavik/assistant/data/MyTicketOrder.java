package com.torlavik.assistant.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * One order with its tickets. JSON: {"sequence_no": "E123456789", "tickets": [{TicketOrder}, ...]}.
 */
public class MyTicketOrder {

    @JsonProperty("sequence_no")
    public String sequenceNo;

    @JsonProperty("tickets")
    public ArrayList<TicketOrder> tickets = new ArrayList<>();

    /**
     * An unpaid ticket carries a pay deadline, so the order is paid when none of its tickets has
     * one.
     */
    public boolean isPay() {
        for (TicketOrder ticket : tickets) {
            if (ticket.payLimitTime != null && ticket.payLimitTime.length() > 0) return false;
        }
        return true;
    }
}
