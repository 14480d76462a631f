/*
 * Merges a train's remaining-seat counts from TicketObject with its per-class prices from
 * TicketPrice.Data into a list of NumAndPriceData rows for display. Both inputs come in through
 * the setters. getPriceTickets builds rows only once both are set, and returns an empty list until
 * then. Each seat class whose count passes canShowTickets becomes one row, with its count passed
 * through formatSeatNum and a price copied from the matching price field where one is mapped. Rows
 * always come out in the fixed order of the checks below.
 */
package com.torlavik.assistant.data;

import android.text.TextUtils;

import com.torlavik.assistant.util.TrainConstants;

import java.util.ArrayList;

public class TicketNumWithPrice {

    /**
     * Both fields are null until their setters run, and getPriceTickets reads neither unless
     * isReady confirms both are set.
     */
    private TicketObject mTicketObject;
    private TicketPrice.Data mTicketPrice;

    /**
     * Builds a new list on each call. For example, with zeNum "无", zyNum "12" and every other
     * count "--", it returns two rows: 二等座 with count 无票 and the secondClass price, then 一等座 with
     * count 12 and the firstClass price.
     */
    public ArrayList<NumAndPriceData> getPriceTickets() {
        ArrayList<NumAndPriceData> temporaryArr = new ArrayList<>();

        // When either input is missing, the empty list is returned rather than null, so callers
        // can iterate without a null check.
        if(isReady()) {
            if(canShowTickets(mTicketObject.ggNum)) {
                NumAndPriceData data = new NumAndPriceData();
                // This row takes its name from a shared constant and, like the qt and rz rows, is
                // given no price.
                data.seatName = TrainConstants.SIGHTSEEING_SEAT_NAME;
                data.seatCount = formatSeatNum(mTicketObject.ggNum);

                temporaryArr.add(data);
            }

            if(canShowTickets(mTicketObject.grNum)) {
                NumAndPriceData data = new NumAndPriceData();
                data.seatName = "高级软卧";
                data.seatCount = formatSeatNum(mTicketObject.grNum);
                data.seatPrice = mTicketPrice.highSoftSleeper;

                temporaryArr.add(data);
            }

            if(canShowTickets(mTicketObject.qtNum)) {
                NumAndPriceData data = new NumAndPriceData();
                data.seatName = "其他";
                data.seatCount = formatSeatNum(mTicketObject.qtNum);

                temporaryArr.add(data);
            }

            if(canShowTickets(mTicketObject.rwNum)) {
                NumAndPriceData data = new NumAndPriceData();
                data.seatName = "软卧";
                data.seatCount = formatSeatNum(mTicketObject.rwNum);
                data.seatPrice = mTicketPrice.softSleeper;

                temporaryArr.add(data);
            }

            if(canShowTickets(mTicketObject.rzNum)) {
                NumAndPriceData data = new NumAndPriceData();
                data.seatName = "软座";
                data.seatCount = formatSeatNum(mTicketObject.rzNum);

                temporaryArr.add(data);
            }

            if(canShowTickets(mTicketObject.tzNum)) {
                NumAndPriceData data = new NumAndPriceData();
                data.seatName = "特等";
                data.seatCount = formatSeatNum(mTicketObject.tzNum);
                data.seatPrice = mTicketPrice.specialSeat;

                temporaryArr.add(data);
            }

            if(canShowTickets(mTicketObject.wzNum)) {
                NumAndPriceData data = new NumAndPriceData();
                data.seatName = "无座";
                data.seatCount = formatSeatNum(mTicketObject.wzNum);
                data.seatPrice = mTicketPrice.noSeat;

                temporaryArr.add(data);
            }

            // For the yb count, only seatCount is assigned, so name and price keep whatever
            // defaults NumAndPriceData has.
            if(canShowTickets(mTicketObject.ybNum)) {
                NumAndPriceData data = new NumAndPriceData();
                data.seatCount = formatSeatNum(mTicketObject.ybNum);

                temporaryArr.add(data);
            }

            if(canShowTickets(mTicketObject.ywNum)) {
                NumAndPriceData data = new NumAndPriceData();
                data.seatName = "硬卧";
                data.seatCount = formatSeatNum(mTicketObject.ywNum);
                data.seatPrice = mTicketPrice.hardSleepers;

                temporaryArr.add(data);
            }

            if(canShowTickets(mTicketObject.yzNum)) {
                NumAndPriceData data = new NumAndPriceData();
                data.seatName = "硬座";
                data.seatCount = formatSeatNum(mTicketObject.yzNum);
                data.seatPrice = mTicketPrice.hardSeat;

                temporaryArr.add(data);
            }

            if(canShowTickets(mTicketObject.zeNum)) {
                NumAndPriceData data = new NumAndPriceData();
                data.seatName = "二等座";
                data.seatCount = formatSeatNum(mTicketObject.zeNum);
                data.seatPrice = mTicketPrice.secondClass;

                temporaryArr.add(data);
            }

            if(canShowTickets(mTicketObject.zyNum)) {
                NumAndPriceData data = new NumAndPriceData();
                data.seatName = "一等座";
                data.seatCount = formatSeatNum(mTicketObject.zyNum);
                data.seatPrice = mTicketPrice.firstClass;

                temporaryArr.add(data);
            }

            if(canShowTickets(mTicketObject.swzNum)) {
                NumAndPriceData data = new NumAndPriceData();
                data.seatName = "商务";
                data.seatCount = formatSeatNum(mTicketObject.swzNum);
                data.seatPrice = mTicketPrice.business;

                temporaryArr.add(data);
            }
        }

        return temporaryArr;
    }

    /**
     * Null, empty and the "--" marker hide a seat class. Any other text passes, including "无" and
     * "0", so a sold-out class still gets a row.
     */
    private boolean canShowTickets(String str) {
        if(TextUtils.isEmpty(str)) return false;
        if(str.equals("--")) return false;

        return true;
    }

    /**
     * True only for the exact text "无". TextUtils.isEmpty guards the equals call against null.
     */
    private boolean isSoldOutTicket(String ticketNum) {
        if(!TextUtils.isEmpty(ticketNum))
        {
            if(ticketNum.equals("无")) return true;
        }

        return false;
    }

    /**
     * Turns the sold-out marker "无" into "无票" and passes anything else through unchanged, so "有"
     * or "5" stays as it is.
     */
    private String formatSeatNum(String num) {
        String temp;

        if(isSoldOutTicket(num)) {
            temp = "无票";
        }else {
            temp = num;
        }

        return temp;
    }

    public void setTicketObject(TicketObject obj) {
        this.mTicketObject = obj;
    }

    public void setTicketPrice(TicketPrice.Data price) {
        this.mTicketPrice = price;
    }

    /**
     * Gate for getPriceTickets: true only when both the ticket object and the price data have been
     * set.
     */
    public boolean isReady() {
        if(mTicketObject != null && mTicketPrice != null) {
            return true;
        }

        return false;
    }

    /**
     * Unlike isReady, this ignores the ticket object, so it is true as soon as prices arrive, even
     * before counts do.
     */
    public boolean hasTicketPrice() {
        if(mTicketPrice != null) {
            return true;
        }

        return false;
    }
}
