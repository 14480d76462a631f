/*
 * Jackson maps the passenger reply onto this class. An absent data or normal_passengers leaves
 * null, which PassengerSelectCallback checks before using the list.
 */
package com.torlavik.assistant.fragment;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.torlavik.assistant.data.Passenger;

import java.util.ArrayList;

/**
 * The getPassengerDTOs reply read by PassengerSelectFragment: data.normal_passengers.
 */
public class PassengerSelectData {

    public Data data;

    public static class Data {
        @JsonProperty("normal_passengers")
        public ArrayList<Passenger> normalPassengers;
    }
}
