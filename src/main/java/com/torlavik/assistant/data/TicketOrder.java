/*
 * Jackson model of one ticket within an order, which ignores JSON keys it does not declare. Most
 * string fields start as "", so an omitted key reads as empty text rather than null; trainDate and
 * startTrainDate have no default and stay null. The nested station-train and passenger objects are
 * created up front.
 */
package com.torlavik.assistant.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 单个车票信息
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class TicketOrder implements Serializable {

    @JsonProperty("ticket_no")
    public String ticketNo = "";

    @JsonProperty("sequence_no")
    public String sequenceNo = "";

    @JsonProperty("seat_name")
    public String seatName = "";

    @JsonProperty("ticket_type_name")
    public String ticketTypeName = "";

    @JsonProperty("coach_name")
    public String coachName = "";

    @JsonProperty("seat_type_name")
    public String seatTypeName = "";

    @JsonProperty("seat_no")
    public String seatNo = "";

    @JsonProperty("str_ticket_price_page")
    public String ticketPrice = "";

    @JsonProperty("coach_no")
    public String coachNo = "";

    @JsonProperty("train_date_str")
    public String trainDate;

    /**
     * Primitive int, so an absent code reads as 0.
     */
    @JsonProperty("ticket_type_code")
    public int ticketTypeCode;

    @JsonProperty("start_train_date_page")
    public String startTrainDate;

    @JsonProperty("ticket_status_name")
    public String ticketStatusName = "";

    @JsonProperty("pay_limit_time")
    public String payLimitTime = "";

    /**
     * Pre-built so callers get a non-null object when the JSON leaves this key out.
     */
    @JsonProperty("stationTrainDTO")
    public StationTrain stationTrain = new StationTrain();

    @JsonProperty("passengerDTO")
    public Passenger passenger = new Passenger();
}
