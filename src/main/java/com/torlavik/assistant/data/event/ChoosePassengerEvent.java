/*
 * Event object that collects the passengers picked by the user, in the order they were added.
 */
package com.torlavik.assistant.data.event;

import com.torlavik.assistant.data.Passenger;

import java.util.ArrayList;

public class ChoosePassengerEvent {
    private ArrayList<Passenger> mList;

    public ChoosePassengerEvent() {
        // Starts with an empty list, so getPassengerList is never null.
        mList = new ArrayList<>();
    }

    /**
     * Returns the live list, so changes made through it change the event's contents.
     */
    public ArrayList<Passenger> getPassengerList() {
        return mList;
    }

    public void addPassenger(Passenger passenger) {
        mList.add(passenger);
    }
}
