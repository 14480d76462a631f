package com.torlavik.assistant.data;

/**
 * Captcha check reply. JSON: {"status": true, "data": {"result": 1, "msg": "TRUE", "flag": false,
 * "message": "..."}, "messages": []}. result/msg answer a captcha check, flag/message a passenger
 * check.
 */
public class CheckCode extends BaseModel {

    public Data data;

    /**
     * The code was accepted: result 1 with msg "true", ignoring case.
     */
    public boolean ok() {
        return data != null && data.result == 1 && "true".equalsIgnoreCase(data.msg);
    }

    public static class Data {
        public int result;
        public String msg;
        public boolean flag;
        public String message;
    }
}
