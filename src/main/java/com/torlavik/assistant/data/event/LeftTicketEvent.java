/*
 * Event that carries a remaining-ticket query result to its listeners.
 */
package com.torlavik.assistant.data.event;

import com.torlavik.assistant.data.LeftTicket;

import java.util.ArrayList;

public class LeftTicketEvent {
    private LeftTicket mData;

    public LeftTicketEvent(LeftTicket data) {
        this.mData = data;
    }

    public ArrayList<LeftTicket.WrapTicketObject> getTicketList() {
        // Returns null instead of throwing when the event was built with null data.
        return mData != null ? mData.ticketList : null;
    }
}
