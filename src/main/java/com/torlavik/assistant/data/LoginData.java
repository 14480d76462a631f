package com.torlavik.assistant.data;

/**
 * Login reply. JSON: {"status": true, "data": {"loginCheck": "Y"}, "messages": []}.
 */
public class LoginData extends BaseModel {

    public Data data;

    public boolean isLoginSuccess() {
        return data != null && "Y".equals(data.loginCheck);
    }

    public static class Data {
        public String loginCheck;
    }
}
