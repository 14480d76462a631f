package com.easy.buy.model;

import java.io.Serializable;

/**
 * One offline ticket task. JSON: {"id": "17", "fromStation": "北京", "toStation": "上海",
 * "trainDate": "yyyy-MM-dd", "trainCode": "G1#G3", "seatType": "O#M", "passengerName": "...",
 * "tb_agent_usertable_login": "...", "createTime": "yyyy-MM-dd HH:mm:ss", "endTime": "" or
 * "yyyy-MM-dd HH:mm:ss", "count": 12, "tryNumber": "345", "resultInfo": "...",
 * "status": "running" | "success" | "failed" | "deleted" (anything else: out of date)}.
 */
public class TaskItem implements Serializable {
    public String id;
    public String fromStation;
    public String toStation;
    public String trainDate;
    public String trainCode;
    public String seatType;
    public String passengerName;
    public String tb_agent_usertable_login;
    public String createTime;
    public String endTime;
    public int count;
    public String tryNumber;
    public String resultInfo;
    public String status;

    public boolean isRunning() {
        return "running".equals(status);
    }

    public boolean isSuccess() {
        return "success".equals(status);
    }

    public boolean isFailed() {
        return "failed".equals(status);
    }

    public boolean isDeleted() {
        return "deleted".equals(status);
    }
}
