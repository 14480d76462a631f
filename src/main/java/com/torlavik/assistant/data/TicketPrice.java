package com.torlavik.assistant.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Response wrapper. The per-seat prices sit in the nested "data" object.
 */
public class TicketPrice extends BaseModel {

    @JsonProperty("data")
    public TicketPrice$Data TicketPriceData;
}
