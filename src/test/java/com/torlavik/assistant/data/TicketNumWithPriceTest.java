/*
 * Feeds one TicketObject of seat counts and one TicketPrice.Data into TicketNumWithPrice. It then
 * compares the resulting rows, rendered as name, count and price, with a fixed expected list.
 */
package com.torlavik.assistant.data;

import com.torlavik.assistant.ServerTestBase;
import com.torlavik.assistant.util.TrainConstants;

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
        counts.ggNum = "1";
        counts.qtNum = "4";
        counts.ybNum = "无";
        TicketPrice.Data prices = new TicketPrice.Data();
        prices.business = "¥1753.0";
        prices.firstClass = "¥936.0";
        prices.secondClass = "¥553.5";
        prices.hardSeat = "¥177.0";
        prices.hardSleepers = "¥307.5";
        prices.noSeat = "¥177.0";
        prices.softSleeper = "¥475.5";
        prices.highSoftSleeper = "¥878.0";

        TicketNumWithPrice rows = new TicketNumWithPrice();
        rows.setTicketObject(counts);
        // Counts alone yield no rows; rows appear only once prices are set as well.
        assertTrue("no rows without prices", rows.getPriceTickets().isEmpty());
        // Blank, -- or null counts (yz, zy, tz) get no row, and 无 shows as 无票. Classes with no
        // price field, such as gg, qt and yb, show a null price. Rows follow a fixed order, not
        // the order in which the counts were set.
        rows.setTicketPrice(prices);
        // the gg row carries its TrainConstants name (a hidden string); yb has no name in the code
        assertEquals(Arrays.asList(TrainConstants.SIGHTSEEING_SEAT_NAME + " 1 null", "高级软卧 2 ¥878.0", "其他 4 null",
                "软卧 5 ¥475.5", "无座 12 ¥177.0", "null 无票 null", "硬卧 无票 ¥307.5", "二等座 有 ¥553.5", "商务 3 ¥1753.0"),
                shown(rows));

        // Clearing the counts empties the rows again even though the prices remain.
        rows.setTicketObject(null);
        assertTrue("no rows without counts", rows.getPriceTickets().isEmpty());
    }

    /**
     * String concatenation prints a null name or price as null, which the expected list relies on.
     */
    private static List<String> shown(TicketNumWithPrice rows) {
        List<String> result = new ArrayList<>();
        for (NumAndPriceData row : rows.getPriceTickets()) {
            result.add(row.seatName + " " + row.seatCount + " " + row.seatPrice);
        }
        return result;
    }
}
