package com.torlavik.assistant.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Ticket query reply. JSON: {"status": true, "data": [{"queryLeftNewDTO": {TicketObject},
 * "secretStr": "..."}, ...], "messages": []}.
 */
public class LeftTicket extends BaseModel {

    @JsonProperty("data")
    public ArrayList<WrapTicketObject> ticketList;

    /**
     * One train with the secret an order for it needs. Two wrappers are equal when they hold the
     * same train (TicketObject compares train numbers).
     */
    public static class WrapTicketObject implements Serializable {

        @JsonProperty("queryLeftNewDTO")
        public TicketObject ticketObject;

        public String secretStr;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            WrapTicketObject that = (WrapTicketObject) o;

            return ticketObject != null ? ticketObject.equals(that.ticketObject) : that.ticketObject == null;
        }

        @Override
        public int hashCode() {
            return ticketObject != null ? ticketObject.hashCode() : 0;
        }
    }
}
