package com.torlavik.assistant.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Train timetable reply. JSON: {"status": true, "data": {"data": [{TrainSchedule}, ...]},
 * "messages": []}.
 */
public class ScheduleData extends BaseModel {

    public Data data;

    public static class Data {
        @JsonProperty("data")
        public ArrayList<TrainSchedule> schedules;
    }
}
