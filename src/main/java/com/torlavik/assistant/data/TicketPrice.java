/*
 * Response wrapper, extending BaseModel, whose data part maps the server's seat-class price codes
 * onto named fields. TicketNumWithPrice copies these fields into its rows, pairing each code with
 * a count field of TicketObject.
 */
package com.torlavik.assistant.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TicketPrice extends BaseModel {

    @JsonProperty("data")
    public Data data;

    public static class Data {

        @JsonProperty("train_no")
        public String trainNo;

        @JsonProperty("WZ")
        public String noSeat; // 无座

        @JsonProperty("A3")
        public String hardSleepers; //硬卧

        @JsonProperty("A4")
        public String softSleeper; //软卧

        @JsonProperty("M")
        public String firstClass; //一等座

        @JsonProperty("O")
        public String secondClass; //二等座

        @JsonProperty("A6")
        public String highSoftSleeper; //高级软卧

        @JsonProperty("A1")
        public String hardSeat; //硬座

        /**
         * Bound from key "9" but never read by TicketNumWithPrice.
         */
        @JsonProperty("9")
        public String nine;

        @JsonProperty("P")
        public String specialSeat; // 特等座

        @JsonProperty("A9")
        public String business; //商务座
    }
}
