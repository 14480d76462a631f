/*
 * Holds one train from a remaining-ticket query, bound by Jackson from snake_case JSON keys: train
 * identity, start, end, boarding and alighting stations, times, and one count string per seat
 * class. The counts stay strings because they can carry markers such as "--" or "无", which
 * TicketNumWithPrice reads. Identity rests on trainNo alone, so two objects for the same train are
 * equal whatever their other fields hold. Serializable lets the object travel inside Android
 * bundles or intents.
 */
package com.torlavik.assistant.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class TicketObject implements Serializable {
    /**
     * Not annotated, so it starts false; as a public field Jackson may still bind or write it
     * under the name "select".
     */
    public boolean select = false;

    @JsonProperty("train_no")
    public String trainNo;

    @JsonProperty("station_train_code")
    public String stationTrainCode;

    @JsonProperty("start_station_telecode")
    public String startTelecode;

    @JsonProperty("start_station_name")
    public String startStationName;

    @JsonProperty("end_station_telecode")
    public String endTelecode;

    @JsonProperty("end_station_name")
    public String endStationName;

    @JsonProperty("from_station_telecode")
    public String fromStaionTelecode;

    @JsonProperty("from_station_name")
    public String fromSationName;

    @JsonProperty("from_station_no")
    public String fromStationNo;

    @JsonProperty("to_station_telecode")
    public String toStationTelecode;

    @JsonProperty("to_station_name")
    public String toStationName;

    @JsonProperty("to_station_no")
    public String toStationNo;

    @JsonProperty("start_train_date")
    public String startTrainDate;

    @JsonProperty("start_time")
    public String startTime;

    @JsonProperty("arrive_time")
    public String arriveTime;

    @JsonProperty("lishi")
    public String takeTime;

    @JsonProperty("lishiValue")
    public String consumeTime;

    /**
     * A primitive int, so it reads as 0 when the JSON omits it.
     */
    @JsonProperty("controlled_train_flag")
    public int controlledTrainFlag;

    @JsonProperty("controlled_train_message")
    public String controlledTrainMessasge;

    @JsonProperty("gg_num")
    public String ggNum;

    @JsonProperty("gr_num")
    public String grNum;

    @JsonProperty("qt_num")
    public String qtNum;

    @JsonProperty("rw_num")
    public String rwNum;

    @JsonProperty("rz_num")
    public String rzNum;

    @JsonProperty("tz_num")
    public String tzNum;

    @JsonProperty("wz_num")
    public String wzNum;

    @JsonProperty("yb_num")
    public String ybNum;

    @JsonProperty("yw_num")
    public String ywNum;

    @JsonProperty("yz_num")
    public String yzNum;

    @JsonProperty("ze_num")
    public String zeNum;

    @JsonProperty("zy_num")
    public String zyNum;

    @JsonProperty("swz_num")
    public String swzNum;

    @JsonProperty("yp_info")
    public String ypInfo;

    @JsonProperty("seat_types")
    public String seatTypes;


    /**
     * Compares trainNo only. trainNo must be non-null on the receiver, or the equals call throws
     * NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TicketObject that = (TicketObject) o;

        return trainNo.equals(that.trainNo);
    }

    /**
     * Matches equals by hashing trainNo alone, which keeps set and map lookups consistent; a null
     * trainNo throws here too.
     */
    @Override
    public int hashCode() {
        return trainNo.hashCode();
    }

}
