/*
 * Jackson model for one stop in a train's timetable: station, arrival, departure and stopover
 * times, plus train-wide details repeated on each stop. Every value except isEnable stays as the
 * server's text.
 */
package com.torlavik.assistant.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 车次时间表
 */

public class TrainSchedule {

    @JsonProperty("station_name")
    public String stationName;

    @JsonProperty("station_train_code")
    public String stationTrainCode;

    @JsonProperty("arrive_time")
    public String arriveTime;

    @JsonProperty("start_time")
    public String startTime;

    @JsonProperty("stopover_time")
    public String stopoverTime;

    @JsonProperty("station_no")
    public String stationNo;

    @JsonProperty("train_class_name")
    public String trainClassName;

    @JsonProperty("start_station_name")
    public String startStationName;

    @JsonProperty("end_station_name")
    public String endStationName;

    @JsonProperty("service_type")
    public String serviceType;

    /**
     * Boxed Boolean, so a missing key stays null and can be told apart from false.
     */
    @JsonProperty("isEnabled")
    public Boolean isEnable;
}
