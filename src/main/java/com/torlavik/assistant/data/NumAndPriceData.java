package com.torlavik.assistant.data;

/**
 * One row of the seat and price table, built by TicketNumWithPrice.
 */
public class NumAndPriceData {
    public String seatName;
    public String seatCount;
    public String seatPrice;
}
