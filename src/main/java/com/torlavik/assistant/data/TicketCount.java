package com.torlavik.assistant.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Seat count reply. JSON: {"status": true, "data": {"datas": [{TicketObject}, ...]},
 * "messages": []}.
 */
public class TicketCount extends BaseModel {

    @JsonProperty("data")
    public InnerData innerData;

    public static class InnerData {
        @JsonProperty("datas")
        public ArrayList<TicketObject> leftTicketArrayList;
    }
}
