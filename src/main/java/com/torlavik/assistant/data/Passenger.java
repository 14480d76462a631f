/*
 * Holds one passenger of the 12306 account as parsed from JSON. Jackson's JsonProperty maps each
 * snake_case key to a shorter field name. The class is Serializable, so a passenger can be passed
 * in an Intent or Bundle extra.
 */
package com.torlavik.assistant.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A passenger of the account. JSON: {"passenger_name": "...", "sex_code": "M",
 * "passenger_id_type_code": "1", "passenger_id_no": "...", "passenger_type": "1",
 * "passenger_type_name": "成人", "mobile_no": "..."}.
 */
public class Passenger implements Serializable {

    @JsonProperty("passenger_name")
    public String name;

    @JsonProperty("sex_code")
    public String sexCode;

    @JsonProperty("passenger_id_type_code")
    public String idTypeCode;

    @JsonProperty("passenger_id_no")
    public String idNo;

    @JsonProperty("passenger_type")
    public String passengerType;

    @JsonProperty("passenger_type_name")
    public String passengerTypeName;

    @JsonProperty("mobile_no")
    public String mobileNo;
}
