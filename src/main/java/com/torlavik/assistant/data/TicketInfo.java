/*
 * Holds one passenger row of an order being confirmed; every value is set once by the constructor
 * and only read back afterwards, since the class has no setters.
 */
package com.torlavik.assistant.data;

/**
 * One passenger row of an order being confirmed.
 */
public class TicketInfo {

    private String name;
    private String type;
    private Passenger passenger;
    private String price;
    private String seatClass;

    /**
     * Arguments are stored as given, with no null checks.
     */
    public TicketInfo(String name, String type, Passenger passenger, String price, String seatClass) {
        this.name = name;
        this.type = type;
        this.passenger = passenger;
        this.price = price;
        this.seatClass = seatClass;
    }

    public String getName() {
        return name;
    }

    /**
     * The passenger type code.
     */
    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getSeatClass() {
        return seatClass;
    }
}
