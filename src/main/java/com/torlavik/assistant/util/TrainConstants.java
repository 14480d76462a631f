/*
 * Defines string codes for ID card kinds, passenger kinds, seat classes and train types. Lookup
 * tables are filled once in the static block when the class loads. getSeatName and getSeatCode
 * translate between seat codes and names through seatNameMap, and getCardTypeName reads
 * cardTypeNameMap. No method here writes to the maps after that.
 */
package com.torlavik.assistant.util;

import java.util.HashMap;
import java.util.Map;

public class TrainConstants {
    /**
     * Codes are compared as strings. ONE_CARD is "2" and TWO_CARD is "1".
     */
    public static final String ONE_CARD = "2"; // 一代身份证
    public static final String TWO_CARD = "1"; // 二代身份证
    public static final String C_CARD = "";
    public static final String B_CARD = "";
    public static final String G_CARD = "";

    public static final String ADULT = "1";         // 成人
    public static final String CHILD = "2";         // 儿童
    public static final String STUDENT = "3";       // 学生
    public static final String REMNANTS = "4";      // 残军

    public static final String MALE = "";         // 男
    public static final String FEMALE = "";       // 女

    public static final String NONE_SEAT = "1"; //不限
    public static final String NONE_SEAT_NAME = "";

    public static final String BEST_SEAT = ""; // 最合适的席别
    public static final String BEST_SEAT_NAME = "";

    /**
     * The numeric seat codes defined below are the keys seatNameMap is built from.
     */
    public static final String HARD_SEAT = "1"; // 硬座
    public static final String HARD_SEAT_NAME = ""; // 硬座

    public static final String SOFT_SEAT = "2"; // 软座
    public static final String SOFT_SEAT_NAME = ""; // 软座
    public static final String ONE_SEAT = ""; // 一等座
    public static final String ONE_SEAT_NAME = ""; // 一等座
    public static final String TWO_SEAT = ""; // 二等座
    public static final String TWO_SEAT_NAME = ""; // 二等座
    public static final String BUSS_SEAT = "9"; // 商务座
    public static final String BUSS_SEAT_NAME = ""; // 商务座

    public static final String HARD_SLEEPER = "3"; // 硬卧
    public static final String HARD_SLEEPER_NAME = ""; // 硬卧

    public static final String SOFT_SLEEPER = "4"; // 软卧
    public static final String SOFT_SLEEPER_NAME = ""; // 软卧

    public static final String ONE_SOFT_SEAT = "7"; // 一人软座
    public static final String ONE_SOFT_SEAT_NAME = "";

    public static final String TWO_SOFT_SEAT = "8"; // 两人软座
    public static final String TWO_SOFT_SEAT_NAME = "";

    public static final String VAG_SLEEPER = "6"; // 高级软卧
    public static final String VAG_SLEEPER_NAME = ""; // 高级软卧

    public static final String BAG_SEAT = ""; // 行李车
    public static final String BAG_SEAT_NAME = ""; // 行李车

    public static final String SIGHTSEEING_SEAT = ""; // 观光座
    public static final String SIGHTSEEING_SEAT_NAME = ""; // 观光座

    public static final String BEST_SOFT_SEAT = ""; // 高软
    public static final String BEST_SOFT_SEAT_NAME = ""; // 高软

    public static final String SOFT_ONE_SLEEPER = ""; // 软
    public static final String SOFT_ONE_SLEEPER_NAME = ""; // 软卧

    public static final String TRAIN_G = ""; // 高铁
    public static final String TRAIN_D = ""; // 普通动车组（动车）
    public static final String TRAIN_Z = ""; // 直达特快
    public static final String TRAIN_T = ""; // 特快
    public static final String TRAIN_K = ""; // 快速
    public static final String TRAIN_QT = ""; // 其他（一般为普通车次）

    /**
     * Each map is private and static, and the static block below is its only writer.
     */
    private static Map<String, Integer> seatOrderMap = new HashMap<String, Integer>();
    private static Map<String, Integer> amountLimitMap = new HashMap<String, Integer>();
    private static Map<String, String> seatNameMap = new HashMap<>();
    private static Map<String, String> trainTypeMap = new HashMap<String, String>();
    private static Map<String, String> cardTypeNameMap = new HashMap<String, String>();

    static {
        seatOrderMap.put("", 50);// 特等座
        seatOrderMap.put("", 60);// 一等座
        seatOrderMap.put("", 70);// 二等座
        seatOrderMap.put("", 71);// 二等包座
        seatOrderMap.put("", 80);// 商务座

        amountLimitMap.put("", 5000);
        amountLimitMap.put("", 0);
        amountLimitMap.put("--", 0);

        // Keyed by the seat-code constants, so getSeatName(HARD_SLEEPER), that is "3", finds the
        // entry put here.
        seatNameMap.put(BUSS_SEAT, "");
        seatNameMap.put("", "");
        seatNameMap.put("", "");
        seatNameMap.put("", "");
        seatNameMap.put(VAG_SLEEPER, "");
        seatNameMap.put(SOFT_SLEEPER, "");// 软卧
        seatNameMap.put(HARD_SLEEPER, "");
        seatNameMap.put(SOFT_SEAT, "");
        seatNameMap.put(HARD_SEAT, "");
        seatNameMap.put("", "");
        seatNameMap.put("", "");
        seatNameMap.put("", "");
        seatNameMap.put(ONE_SOFT_SEAT, "");
        seatNameMap.put(TWO_SOFT_SEAT, "");
        seatNameMap.put("", "");

        trainTypeMap.put("", "");
        trainTypeMap.put("", "");
        trainTypeMap.put("", "");
        trainTypeMap.put("", "");
        trainTypeMap.put("", "");

        cardTypeNameMap.put("1", "");
        cardTypeNameMap.put("2", "");
        cardTypeNameMap.put("3", "");
        cardTypeNameMap.put("4", "");
    }

    /**
     * Returns null for a code with no entry, such as "5".
     */
    public static String getSeatName(String seatCode) {
        return seatNameMap.get(seatCode);
    }

    /**
     * 由席别中文名获取席别code
     */
    public static String getSeatCode(String seatName) {
        // A linear scan over every entry. HashMap iteration order is unspecified, so when several
        // codes map to an equal name, which code comes back is not fixed.
        for (Map.Entry<String, String> entry : seatNameMap.entrySet()) {
            if (entry.getValue().equals(seatName)) {
                return entry.getKey();
            }
        }
        // Reached only when no entry's name matched.
        if (seatName.equals("")) {
            return NONE_SEAT;
        }
        return "";
    }

    /**
     * Only codes "1" to "4" have entries, so any other code gives null.
     */
    public static String getCardTypeName(String typeCode) {
        return cardTypeNameMap.get(typeCode);
    }
}
