package com.torlavik.assistant.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The train of an ordered ticket. JSON: {"station_train_code": "G1", "from_station_name": "北京南",
 * "to_station_name": "上海虹桥", "start_time": "yyyy-MM-dd HH:mm"}.
 */
public class StationTrain implements Serializable {

    @JsonProperty("station_train_code")
    public String trainCode;

    @JsonProperty("from_station_name")
    public String fromStationName;

    @JsonProperty("to_station_name")
    public String toStationName;

    @JsonProperty("start_time")
    public String startTime;
}
