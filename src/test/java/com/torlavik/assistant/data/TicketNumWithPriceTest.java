package com.torlavik.assistant.data;

import com.torlavik.assistant.ServerTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The seat and price rows of the train detail, from one train's counts and its prices. */
public class TicketNumWithPriceTest extends ServerTestBase {

    @Test
    public void rowsFollowTheOfferedClassesInFixedOrderWithTheirPrices() {
        TicketObject counts = new TicketObject();
        counts.swzNum = "3";
        counts.zyNum = "--";
        counts.zeNum = "有";
        counts.yzNum = "";
        counts.ywNum = "无";
        counts.wzNum = "12";
        counts.tzNum = null;
        counts.rwNum = "5";
        counts.grNum = "2";
        TicketPrice$Data prices = new TicketPrice$Data();
        prices.business = "¥1753.0";
        prices.firstClass = "¥936.0";
        prices.secondClass = "¥553.5";
        prices.hardSeat = "¥177.0";
        prices.hardSleepers = "¥307.5";
        prices.NoSeat = "¥177.0";
        prices.softSeat = "¥475.5";
        prices.highSoftSeat = "¥878.0";

        TicketNumWithPrice rows = new TicketNumWithPrice();
        rows.setTicketObject(counts);
        assertTrue("no rows without prices", rows.getPriceTickets().isEmpty());
        rows.setTicketPrice(prices);
        assertEquals(Arrays.asList("高级软卧 2 ¥878.0", "软卧 5 ¥475.5", "无座 12 ¥177.0", "硬卧 无票 ¥307.5",
                "二等座 有 ¥553.5", "商务 3 ¥1753.0"), shown(rows));

        rows.setTicketObject(null);
        assertTrue("no rows without counts", rows.getPriceTickets().isEmpty());
    }

    private static List<String> shown(TicketNumWithPrice rows) {
        List<String> result = new ArrayList<>();
        for (NumAndPriceData row : rows.getPriceTickets()) {
            result.add(row.seatName + " " + row.seatCount + " " + row.seatPrice);
        }
        return result;
    }
}
