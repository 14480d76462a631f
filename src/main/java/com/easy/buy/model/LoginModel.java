package com.easy.buy.model;

/**
 * Easy-buy login reply. JSON: {"resultStatus": {"code": 0}, "resultData": {"member": {"token":
 * "...", "qLogin": "13800000000", "gold": 1000}}}.
 */
public class LoginModel {

    public ResultData resultData;

    public static class ResultData {
        public Member member;
    }

    public static class Member {
        public String token;
        public String qLogin;
        public int gold;
    }
}
