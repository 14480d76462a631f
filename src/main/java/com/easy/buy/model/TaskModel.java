package com.easy.buy.model;

import java.util.ArrayList;

/**
 * Running tasks reply. JSON: {"resultStatus": {"code": 0}, "resultData": {"list": [{TaskItem},
 * ...]}}.
 */
public class TaskModel {

    public ResultData resultData;

    public static class ResultData {
        public ArrayList<TaskItem> list;
    }
}
