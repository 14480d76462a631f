/*
 * Exercises station search, train search, the calendar and the train detail under Robolectric
 * against the test server from ServerTestBase. Screens are built only through `open`, which
 * records each controller so `closeScreens` can destroy it after the test. Intents a screen starts
 * are either built into new controllers or delivered into the running host with pause, newIntent
 * and resume. Local helpers tap rows with real touch events, read row texts, find calendar cells
 * by date, and advance the main looper by set amounts of time.
 */
package com.torlavik.assistant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.torlavik.assistant.MainActivity;
import com.torlavik.assistant.R;
import com.torlavik.assistant.ServerTestBase;
import com.torlavik.assistant.TerminalActivity;
import com.torlavik.assistant.data.LeftTicket;
import com.torlavik.assistant.data.event.StationEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Station search, train search and the train detail (seats, day change, calendar, schedule). */
public class TrainSearchJobTest extends ServerTestBase {

    /**
     * Every controller built by `open`, in creation order; a test can reach its first screen's
     * controller as index 0.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Destroys this test's screens, so their fragments leave the shared EventBus. */
    @After
    public void closeScreens() {
        // Each recorded controller is destroyed once the test ends.
        for (ActivityController<?> c : opened) c.destroy();
    }

    /**
     * Both station fields must hold a real station before confirming. Typing filters the list,
     * tapping a row fills the focused field, and a valid confirm closes the search and fills the
     * home's fields.
     */
    @Test
    public void stationSearchFiltersPicksAndAnswersTheTrainSearch() {
        waitForStations();
        MainActivity home = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        click(home.findViewById(R.id.train_order_from));
        // Clicking the from field starts the station search; it is built from the intent the home
        // started.
        TerminalActivity search = open(TerminalActivity.class, nextStarted(home)).get();
        StationSearchFragment fragment = (StationSearchFragment) shown(search);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.station_recycler_view);
        assertEquals(50, list.getAdapter().getItemCount());
        assertTrue(covers(fragment));
        // The first screen's letter headers span the list.
        assertEquals(list.getWidth(), ((StickyRecyclerHeadersDecoration) list.getItemDecorationAt(0)).getHeaderView(list, 0).getWidth());

        // Confirming with no departure is refused with a toast naming the departure.
        shadowOf(search).clickMenuItem(R.id.menu_confirm_ok);
        assertEquals("请输入正确的出发站", ShadowToast.getTextOfLatestToast());
        // Focus decides which field a tapped row fills, and it also changes the title.
        fragment.fromInput.requestFocus();
        assertEquals("出发站", search.getSupportActionBar().getTitle());
        fragment.fromInput.setText("bj");
        // Row id 0 reads the row view itself as the text.
        assertEquals(Arrays.asList("北京", "北京南", "北京西"), rowTexts(list, 0));
        tapRow(list, 1);
        assertEquals("北京南", fragment.fromInput.getText().toString());

        shadowOf(search).clickMenuItem(R.id.menu_confirm_ok);
        assertEquals("请输入正确的到达站", ShadowToast.getTextOfLatestToast());
        fragment.toInput.requestFocus();
        assertEquals("到达站", search.getSupportActionBar().getTitle());
        fragment.toInput.setText("上海");
        assertEquals(Arrays.asList("上海", "上海虹桥"), rowTexts(list, 0));
        tapRow(list, 1);
        assertEquals("上海虹桥", fragment.toInput.getText().toString());
        // Picking the arrival leaves the chosen departure as it was.
        assertEquals("北京南", fragment.fromInput.getText().toString());

        shadowOf(search).clickMenuItem(R.id.menu_confirm_ok);
        // With both fields valid, confirming finishes the search screen, and the home's fields
        // show both picks.
        assertTrue(search.isFinishing());
        assertEquals("北京南", text(home.findViewById(R.id.main_layout), R.id.train_order_from));
        assertEquals("上海虹桥", text(home.findViewById(R.id.main_layout), R.id.train_order_to));
    }

    /**
     * A search without stations is refused. The last day the calendar offers can be picked, and
     * the list shows that day's trains. Tapping one opens its detail with the train and the date.
     */
    @Test
    public void trainSearchListsTheTrainsOfThePickedDayAndOpensOne() {
        waitForStations();
        MainActivity home = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        View page = home.findViewById(R.id.main_layout);
        click(page.findViewById(R.id.train_order_search));
        assertEquals("请先选择出发站和到达站", ShadowToast.getTextOfLatestToast());

        StationEvent stations = new StationEvent();
        stations.setFromStation(station("VNP"));
        stations.setToStation(station("AOH"));
        EventBus.getDefault().post(stations);
        // The last offered day is two months ahead less one day: a today on the 10th gives the 9th
        // two months on.
        Calendar last = Calendar.getInstance(); // the last day the calendar offers
        last.add(Calendar.MONTH, 2);
        last.add(Calendar.DAY_OF_YEAR, -1);
        Date day = last.getTime();
        click(page.findViewById(R.id.train_order_date));
        TerminalActivity calendar = open(TerminalActivity.class, nextStarted(home)).get();
        // Picking a day finishes the calendar and writes the date onto the home.
        pickDay(calendar, day);
        assertTrue(calendar.isFinishing());
        assertEquals(format(day), text(page, R.id.train_order_date));

        click(page.findViewById(R.id.train_order_search));
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        waitFor("trains", () -> list.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("G101", "G1"), rowTexts(list, R.id.title_text));
        tapRow(list, 1);
        // The detail's intent carries the fragment name plus arguments holding the tapped train's
        // data and the chosen date.
        Intent detail = nextStarted(home);
        assertEquals(TicketListFragment.class.getName(), detail.getStringExtra("fragment"));
        Bundle args = detail.getBundleExtra("args");
        assertEquals("G1", ((LeftTicket.WrapTicketObject) args.getSerializable("data")).ticketObject.stationTrainCode);
        assertEquals(format(day), format((Date) args.getSerializable("date")));

        // 北京南 -> 南京南: the rows name the searched stations; the trains start at 北京南 only.
        stations.setToStation(station("NKH"));
        EventBus.getDefault().post(stations);
        click(page.findViewById(R.id.train_order_search));
        waitFor("trains to 南京南", () -> rowTexts(list, R.id.end_text).equals(Arrays.asList("南京南", "南京南")));
        assertEquals(Arrays.asList("北京南", "北京南"), rowTexts(list, R.id.start_text));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.start_image).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.end_image).getVisibility());
    }

    @Test
    public void trainDetailShowsSeatsAndPricesAndFollowsTheDay() throws Exception {
        // Saturday is built as the day after the next Friday, so the pair always falls in the same
        // weekend change.
        Date friday = nextWeekday(Calendar.FRIDAY);
        Calendar next = Calendar.getInstance();
        next.setTime(friday);
        next.add(Calendar.DAY_OF_YEAR, 1);
        Date saturday = next.getTime();
        ActivityController<TerminalActivity> controller = openDetail(friday);
        TerminalActivity host = controller.get();
        RecyclerView seats = (RecyclerView) host.findViewById(R.id.recyclerView);
        View dayBar = host.findViewById(R.id.change_day_view);
        // The expected business-seat text is the server's own count for G1 on Friday, followed by
        // 张.
        String business = server.twelve().seatsLeft("G1", local(friday), "9") + "张";
        waitFor("seats", () -> seats.getAdapter().getItemCount() == 3);
        // The detail lists three seat types, each with its price and seats left.
        assertEquals(Arrays.asList("二等座", "一等座", "商务"), rowTexts(seats, R.id.seat_name));
        assertEquals(Arrays.asList("¥553.5", "¥936.0", "¥1753.0"), rowTexts(seats, R.id.seat_price));
        assertEquals(Arrays.asList("有张", "有张", business), rowTexts(seats, R.id.num_text));
        assertEquals(format(friday), text(dayBar, R.id.dateView));

        // G1's 商务座 is sold out on weekends.
        click(dayBar.findViewById(R.id.nextDayView));
        assertEquals(format(saturday), text(dayBar, R.id.dateView));
        waitFor("Saturday's seats", () -> rowTexts(seats, R.id.num_text).get(2).equals("无票"));
        // The previous-day button goes back to Friday's counts.
        click(dayBar.findViewById(R.id.lastDayView));
        waitFor("Friday's seats", () -> rowTexts(seats, R.id.num_text).get(2).equals(business));

        click(dayBar.findViewById(R.id.dateView));
        // Tapping the date starts a calendar intent, which is delivered into the same host.
        // Picking a day then pops back to the detail with that day.
        controller.pause().newIntent(nextStarted(host)).resume();
        pickDay(host, saturday);
        assertTrue(shown(host) instanceof TicketListFragment);
        assertEquals(format(saturday), text(dayBar, R.id.dateView));
        waitFor("the picked day's seats", () -> rowTexts(seats, R.id.num_text).get(2).equals("无票"));

        shadowOf(host).clickMenuItem(R.id.action_schedule);
        // The schedule menu also starts an intent, delivered into the host the same way.
        controller.pause().newIntent(nextStarted(host)).resume();
        assertTrue(shown(host) instanceof ScheduleFragment);
        RecyclerView stops = (RecyclerView) shown(host).getView().findViewById(R.id.recyclerView);
        waitFor("stops", () -> stops.getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList("北京南", "济南西", "南京南", "上海虹桥"), rowTexts(stops, R.id.text_station_name));
        // The first stop has no arrival time and shows "----".
        assertEquals(Arrays.asList("----", "10:22", "12:24", "13:28"), rowTexts(stops, R.id.text_arrive_time));
    }

    /**
     * The previous-day button stops at today. Back leaves the calendar for the detail, and a
     * second back finishes the host.
     */
    @Test
    public void backReturnsToThePreviousScreenAndLeavesFromTheLast() throws Exception {
        // The detail opens on tomorrow, so one step back reaches today, and there the button is
        // disabled.
        TerminalActivity host = openDetail(daysAhead(1)).get();
        // 前一天 goes back to today, where it turns off.
        View lastDay = host.findViewById(R.id.lastDayView);
        assertTrue(lastDay.isEnabled());
        click(lastDay);
        assertFalse(lastDay.isEnabled());
        click(host.findViewById(R.id.dateView));
        // openDetail was this test's first `open`, so index 0 is the host's controller.
        opened.get(0).pause().newIntent(nextStarted(host)).resume();
        assertTrue(shown(host) instanceof CalendarFragment);
        assertTrue(covers(shown(host)));
        assertEquals("选择乘车日期", host.getSupportActionBar().getTitle());

        host.onBackPressed();
        assertTrue(shown(host) instanceof TicketListFragment);
        assertTrue(covers(shown(host)));
        // One back-stack entry remains after the calendar is popped.
        assertEquals(1, host.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("车次详情", host.getSupportActionBar().getTitle());
        assertFalse(host.isFinishing());

        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    /**
     * Bookable days are drawn in the active colour. Picking a day past the sale range shows a
     * dialog with the allowed range and leaves the calendar open.
     */
    @Test
    public void calendarTurnsAwayDaysPastTheSaleRange() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TerminalActivity.class)
                .putExtra("fragment", CalendarFragment.class.getName()).putExtra("backStack", true);
        // Touch mode is set before the activity is built, so the screen starts in it.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as on a phone's screen
        TerminalActivity host = open(TerminalActivity.class, intent).get();
        // A bookable day is drawn in the full colour.
        CalendarPickerView picker = ((CalendarFragment) shown(host)).datePicker;
        // The day is scrolled into view and the looper idled, so its cell is laid out before the
        // search for it.
        picker.scrollToDate(daysAhead(1));
        idleFor(200);
        assertEquals(host.getResources().getColor(R.color.calendar_text_active),
                ((CalendarCellView) findCell(picker, format(daysAhead(1)))).getDayOfMonthTextView().getCurrentTextColor());
        // Seventy days is always past the range: two months hold at most 62 days, so the last
        // offered day is at most 61 days ahead.
        pickDay(host, daysAhead(70));
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, 2);
        last.add(Calendar.DAY_OF_YEAR, -1);
        // The range runs from today through the last offered day, both in yyyy-MM-dd.
        assertEquals("只能选择" + format(new Date()) + "至" + format(last.getTime()) + "之间的日期",
                latestDialog().getContentView().getText().toString());
        assertTrue(shown(host) instanceof CalendarFragment);
        assertFalse(host.isFinishing());
    }

    // ---- helpers ----------------------------------------------------------------------------

    private <T extends Activity> ActivityController<T> open(Class<T> activity, Intent intent) {
        // The controller is recorded before `setup`, so it is destroyed after the test even if
        // setup fails.
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent);
        opened.add(controller);
        return controller.setup();
    }

    /** TicketListFragment for G1 北京南 -> 上海虹桥 on the day, opened as TrainOrderFragment opens it. */
    private ActivityController<TerminalActivity> openDetail(Date day) throws Exception {
        // Fetches the left-ticket list straight from the test server with a fresh OkHttp client.
        // This gives the same ticket object TrainOrderFragment would pass to the detail.
        String json = new OkHttpClient().newCall(new Request.Builder().url(server.url()
                + "/otn/leftTicket/query?leftTicketDTO.train_date=" + format(day)
                + "&leftTicketDTO.from_station=VNP&leftTicketDTO.to_station=AOH&purpose_codes=ADULT").build())
                .execute().body().string();
        LeftTicket.WrapTicketObject g1 = null;
        // Unknown fields are ignored, so extra fields in the reply do not fail the parse. The loop
        // keeps the last train whose code is G1.
        for (LeftTicket.WrapTicketObject t : new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                .readValue(json, LeftTicket.class).ticketList) {
            if (t.ticketObject.stationTrainCode.equals("G1")) g1 = t;
        }
        // On failure the whole reply is shown as the message.
        assertNotNull(json, g1);
        Bundle args = new Bundle();
        args.putSerializable("data", g1);
        args.putSerializable("date", day);
        // These extras match the ones the train search's own intent carries: the fragment name,
        // arguments with the ticket and the date, and backStack.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TerminalActivity.class).putExtra("args", args)
                .putExtra("fragment", TicketListFragment.class.getName()).putExtra("backStack", true);
        return open(TerminalActivity.class, intent);
    }

    /** Taps the day in the CalendarFragment the host shows. */
    private static void pickDay(TerminalActivity host, Date day) {
        CalendarFragment fragment = (CalendarFragment) shown(host);
        fragment.datePicker.scrollToDate(day);
        // Scrolling is followed by 200 ms of idling so the month's cells are laid out before the
        // lookup.
        idleFor(200);
        View cell = findCell(fragment.datePicker, format(day));
        assertNotNull("no cell for " + format(day), cell);
        click(cell);
    }

    private static View findCell(View view, String day) {
        // Only a cell carrying a tag is checked, and its descriptor is reached through reflection.
        if (view instanceof CalendarCellView && view.getTag() != null) {
            // The tag is the cell's (package-private) MonthCellDescriptor.
            Object cell = view.getTag();
            // A month grid also draws days from neighbouring months. Requiring isCurrentMonth
            // makes a date match only in its own month.
            boolean shown = ReflectionHelpers.<Boolean>callInstanceMethod(cell, "isCurrentMonth");
            // A cell never has child cells, so a non-matching cell ends that branch with null.
            return shown && format(ReflectionHelpers.<Date>callInstanceMethod(cell, "getDate")).equals(day) ? view : null;
        }
        // A depth-first search over the view tree that returns the first matching cell.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findCell(((ViewGroup) view).getChildAt(i), day);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts the list shows, row by row: the row itself (id 0) or a view in it. */
    private static List<String> rowTexts(RecyclerView list, int id) {
        // 100 ms of idling lets pending binding and layout run. Only rows attached as children are
        // read, not every item in the adapter.
        idleFor(100);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row, or its view with the given id, must be a TextView.
            texts.add(((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString());
        }
        return texts;
    }

    /** A single tap on a row, as RecyclerItemTouchListener sees it. */
    private static void tapRow(RecyclerView list, int position) {
        // The row at that position must already be laid out, because its bounds set the tap point.
        View row = list.getLayoutManager().findViewByPosition(position);
        // The centre of the row, in the list's own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one timestamp and one point, so the listener sees a tap, not a
            // long press or a drag.
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        idleFor(100);
    }

    private static void idleFor(long millis) {
        // Moves the paused main looper's clock forward by that many milliseconds, running whatever
        // falls due. idleFor(0) runs only the tasks due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Date daysAhead(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        return c.getTime();
    }

    /** The first such weekday after today (one to seven days ahead). */
    private static Date nextWeekday(int weekday) {
        // The do-while always moves at least one day, so when today is that weekday, the result is
        // a week ahead.
        Calendar c = Calendar.getInstance();
        do {
            c.add(Calendar.DAY_OF_YEAR, 1);
        } while (c.get(Calendar.DAY_OF_WEEK) != weekday);
        return c.getTime();
    }

    private static java.time.LocalDate local(Date date) {
        // The date is taken in the device's default zone, matching what format shows.
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static String format(Date date) {
        // Dates are written as yyyy-MM-dd in the default zone; the app's date views and the ticket
        // query both use this form.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
