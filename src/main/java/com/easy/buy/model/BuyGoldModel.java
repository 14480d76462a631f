package com.easy.buy.model;

/**
 * One gold record. JSON: {"value": "+1000", "consumption": "", "createTime": "yyyy-MM-dd HH:mm:ss"};
 * a non-empty consumption marks gold spent.
 */
public class BuyGoldModel {
    public String value;
    public String consumption;
    public String createTime;
}
