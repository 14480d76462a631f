package com.easy.buy.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Gold records reply. JSON: {"resultStatus": {"code": 0}, "resultData": {"list": [{BuyGoldModel},
 * ...]}}.
 */
public class EasyTask {

    @JsonProperty("resultData")
    public TaskResultData resultData;

    public static class TaskResultData {
        @JsonProperty("list")
        public ArrayList<BuyGoldModel> goldRecords = new ArrayList<>();
    }
}
