package com.torlavik.assistant.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Common 12306 reply. JSON: {"status": true, "httpstatus": 200, "data": any, "messages": ["..."]}.
 * Subclasses map "data" to their own type.
 */
public class BaseModel {

    public boolean status;

    public Object data;

    @JsonProperty("messages")
    public List<String> messasges = new ArrayList<>();

    public boolean isSuccess() {
        return status;
    }

    /**
     * The first server message, or "" when there is none.
     */
    public String getErrorMsg() {
        return (messasges != null && messasges.size() > 0) ? messasges.get(0) : "";
    }
}
