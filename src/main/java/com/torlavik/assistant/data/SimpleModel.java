package com.torlavik.assistant.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * 12306 reply whose data is a plain object. JSON: {"status": true, "data": {"key": value, ...},
 * "messages": []}.
 */
public class SimpleModel extends BaseModel {

    @JsonProperty("data")
    public Map<String, Object> map;

    public Map<String, Object> getValue() {
        return map;
    }
}
