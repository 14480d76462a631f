/*
 * Drives the offline ticket-task and gold screens end to end under Robolectric, against the
 * easy-buy test server reached through `server.easyBuy()`. Each test starts from a login or saved
 * account, then walks the screens as a user would. Selections travel between screens in the static
 * `SessionState`, and station and date choices arrive as EventBus posts. Every check is on shown
 * text, started intents, dialogs and toasts, or the server's own records: gold balances, running
 * tasks and records.
 */
package com.torlavik.assistant.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torlavik.assistant.LoginActivity;
import com.torlavik.assistant.MainActivity;
import com.torlavik.assistant.OfflineActivity;
import com.torlavik.assistant.R;
import com.torlavik.assistant.SessionState;
import com.torlavik.assistant.TerminalActivity;
import com.torlavik.assistant.data.Passenger;
import com.torlavik.assistant.data.event.CalendarEvent;
import com.torlavik.assistant.data.event.StationEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Offline ticket tasks on the easy-buy server: creating one, the task list and its detail, gold records. */
public class OfflineTaskJobTest extends EasyBuyTestBase {

    /**
     * Gives a MaterialDialog's body text as a String, so prompts and results can be compared with
     * plain equals.
     */
    private static String message(MaterialDialog dialog) {
        return dialog.getContentView().getText().toString();
    }

    /**
     * The create form reuses the same `title` and `value` ids in every row, so the row id picks
     * the row first and the field id then picks the text within it.
     */
    private static String row(View form, int row, int field) {
        return text(form.findViewById(row), field);
    }

    /**
     * Follows the whole create path: task list, train search, seat types, passengers, create form
     * and submit. The balance on the server must fall by exactly the amount the form shows.
     */
    @Test
    public void createsATaskAndSpendsItsGold() throws Exception {
        // An easy-buy login joined to the seeded phone gives the task list an account, and the
        // form a balance of 5000.
        login12306();
        bindSeededPhone();
        MainActivity home = home();
        MainActivity tasks = open(home, R.id.main_menu_offline, MainActivity.class);
        assertTrue(shown(tasks) instanceof OfflineTaskListFragment);
        assertTrue(covers(shown(tasks)));
        assertEquals("离线抢票", tasks.getSupportActionBar().getTitle());
        // The hint's 了解详情 opens the help page.
        click(latestDialog().getActionButton(DialogAction.POSITIVE));
        // The help page opens as a started intent whose "fragment" extra names WebViewFragment,
        // not as a screen swapped in place.
        assertEquals(WebViewFragment.class.getName(), nextStarted(tasks).getStringExtra("fragment"));

        // The add menu starts a new OfflineActivity, and `follow` continues the test in it.
        menu(tasks, R.id.action_add_buy_task);
        OfflineActivity search = follow(tasks, OfflineActivity.class);
        TrainOrderFragment trains = (TrainOrderFragment) shown(search);
        // The station picker's answer.
        StationEvent stations = new StationEvent();
        stations.setFromStation(station("VNP"));
        stations.setToStation(station("AOH"));
        // The posted stations must be in place before the search is clicked, or the search has no
        // route to query.
        EventBus.getDefault().post(stations);
        click(search.findViewById(R.id.train_order_search));
        // The search reply is asynchronous, so the test polls until both trains of the route are
        // listed.
        waitFor("trains", () -> trains.adapter.getItemCount() == 2);
        // Both rows are tapped, so both trains are chosen; they land in SessionState in list
        // order, G101 then G1.
        tapRow(trains.recyclerView, 0);
        tapRow(trains.recyclerView, 1);
        menu(search, R.id.train_order_next);
        assertEquals(Arrays.asList("G101", "G1"), SessionState.trainCodes);

        OfflineActivity seats = follow(search, OfflineActivity.class);
        OfflineTicketFragment seatTypes = (OfflineTicketFragment) shown(seats);
        // Row 0 is the select-all row; tapping it is what makes the count below eleven.
        tapRow((RecyclerView) seatTypes.getView().findViewById(R.id.recyclerView), 0);
        menu(seats, R.id.action_next);
        // The select-all row checks all ten seat types (and is itself kept).
        assertEquals(11, SessionState.seatTypes.size());

        OfflineActivity people = follow(seats, OfflineActivity.class);
        PassengerSelectFragment passengers = (PassengerSelectFragment) shown(people);
        // Three passengers come back from the server; row 0 is 张三, the name the form shows later.
        waitFor("passengers", () -> passengers.adapter.getItemCount() == 3);
        tapRow(passengers.recyclerView, 0);
        menu(people, R.id.passenger_select_confirm);

        OfflineActivity create = follow(people, OfflineActivity.class);
        View form = shown(create).getView();
        assertTrue(covers(shown(create)));
        // No CalendarEvent is posted in this test, so the form's date row is expected to read
        // today's date in yyyy-MM-dd.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals("乘车日期：" + today, row(form, R.id.train_date, R.id.title));
        // The chosen train codes appear joined by commas, in the order they were tapped.
        assertEquals("G101,G1", row(form, R.id.train_date, R.id.value));
        assertEquals("张三", row(form, R.id.passengers, R.id.value));
        assertEquals("可用金币：5000", row(form, R.id.gold_amount, R.id.title));
        // Two trains: 1000 a passenger.
        assertEquals("本次需要：1000金币", row(form, R.id.gold_amount, R.id.value));
        // Submitting asks for confirmation first; only its positive button sends the task.
        menu(create, R.id.create);
        assertEquals("确定提交抢票任务吗？", message(latestDialog()));
        click(latestDialog().getActionButton(DialogAction.POSITIVE));
        // The success dialog replaces the confirmation only once the server answers, hence the
        // wait.
        waitFor("task created", () -> "订单提交成功".equals(message(latestDialog())));
        // The server charged what the form promised: 5000 − 1000 = 4000.
        assertEquals(4000, server.easyBuy().gold("test"));
        click(latestDialog().getActionButton(DialogAction.POSITIVE));
        // Acknowledging the success dialog closes the create screen.
        assertTrue(create.isFinishing());
    }

    /**
     * Starts the task from a sold-out seat on the train detail instead of from the task list. The
     * task must keep the searched departure, 济南西, and only the train that was open.
     */
    @Test
    public void aSoldOutSeatsTaskLeavesFromTheSearchedStationOnThatTrain() throws Exception {
        login12306();
        bindSeededPhone();
        MainActivity home = home();
        // 济南西 -> 上海虹桥 on a Saturday, when G1's 商务座 is sold out.
        StationEvent stations = new StationEvent();
        stations.setFromStation(station("JGK"));
        stations.setToStation(station("AOH"));
        EventBus.getDefault().post(stations);
        Calendar saturday = Calendar.getInstance();
        // The do-while adds at least one day, so the result is the next Saturday strictly after
        // today, one to seven days ahead.
        do saturday.add(Calendar.DAY_OF_YEAR, 1); while (saturday.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY);
        CalendarEvent day = new CalendarEvent();
        day.setDate(saturday.getTime());
        // The posted day sets the search date to that Saturday.
        EventBus.getDefault().post(day);
        TrainOrderFragment trains = (TrainOrderFragment) shown(home);
        click(home.findViewById(R.id.train_order_search));
        waitFor("trains", () -> trains.adapter.getItemCount() == 2);
        // Row 1 is G1; the route lists G101 first.
        tapRow(trains.recyclerView, 1);
        TerminalActivity detail = follow(home, TerminalActivity.class);
        RecyclerView seats = (RecyclerView) detail.findViewById(R.id.recyclerView);
        waitFor("seats", () -> seats.getAdapter().getItemCount() == 3);
        // Row 2 is the third seat type, 商务座, the one sold out on that Saturday.
        tapRow(seats, 2);

        // Each next screen goes to the running OfflineActivity (REORDER_TO_FRONT), which pauses and
        // resumes around the intent, and stacks there.
        ActivityController<OfflineActivity> offline = Robolectric.buildActivity(OfflineActivity.class, nextStarted(detail)).setup();
        OfflineActivity create = offline.get();
        // Row 0 of the seat-type list is chosen before moving on.
        tapRow((RecyclerView) shown(create).getView().findViewById(R.id.recyclerView), 0);
        menu(create, R.id.action_next);
        // Delivering the next intent through pause, newIntent and resume keeps `create` as the
        // same instance. `shown(create)` then returns the fragment stacked by that intent.
        offline.pause().newIntent(nextStarted(create)).resume();
        PassengerSelectFragment passengers = (PassengerSelectFragment) shown(create);
        waitFor("passengers", () -> passengers.adapter.getItemCount() == 3);
        tapRow(passengers.recyclerView, 0);
        menu(create, R.id.passenger_select_confirm);
        offline.pause().newIntent(nextStarted(create)).resume();
        View form = shown(create).getView();
        assertEquals("创建抢票任务", create.getSupportActionBar().getTitle());
        assertEquals("G1", row(form, R.id.train_date, R.id.value));
        // One train and one passenger cost 1200.
        assertEquals("本次需要：1200金币", row(form, R.id.gold_amount, R.id.value));
        menu(create, R.id.create);
        click(latestDialog().getActionButton(DialogAction.POSITIVE));
        waitFor("task created", () -> "订单提交成功".equals(message(latestDialog())));
        // Reads the running tasks straight from the server with the session's easy-pay token.
        // Passing the reply as the assertion message shows it on failure.
        String tasks = easyBuy("kid_getAgentRunningTask", "{}", SessionState.easyPayToken);
        assertTrue(tasks, tasks.contains("\"fromStation\":\"济南西\"") && tasks.contains("\"trainCode\":\"G1\""));
    }

    /**
     * No seeded phone is bound here. The create form is opened directly, with SessionState filled
     * by hand, and submitting it has to send the user to buy gold.
     */
    @Test
    public void tooLittleGoldLeadsToBuyingGold() {
        saveAccount();
        home();
        // What the train, seat and passenger screens hand on: one train, one passenger.
        SessionState.trainCodes.add("G1");
        Passenger passenger = new Passenger();
        passenger.name = "张三";
        SessionState.passengers.add(passenger);
        Bundle args = new Bundle();
        // The extras name the fragment OfflineActivity should show, its arguments with
        // OFFLINE_MODE set, and backStack.
        args.putBoolean(BaseFragment.OFFLINE_MODE, true);
        OfflineActivity create = start(OfflineActivity.class, new Intent(RuntimeEnvironment.getApplication(), OfflineActivity.class)
                .putExtra("fragment", EasyBuyFragment.class.getName()).putExtra("args", args).putExtra("backStack", true));
        // A single train costs a fifth more.
        assertEquals("本次需要：1200金币", row(shown(create).getView(), R.id.gold_amount, R.id.value));
        menu(create, R.id.create);
        // The balance check happens before any confirmation dialog; the submit is refused straight
        // away.
        assertEquals("金币不足，请先充值", message(latestDialog()));
        click(latestDialog().getActionButton(DialogAction.POSITIVE));
        // The positive button starts another OfflineActivity, which shows GoldFragment.
        assertTrue(shown(follow(create, OfflineActivity.class)) instanceof GoldFragment);
    }

    /**
     * The intro hint and page appear only on the first visit. A task created on the server appears
     * after a refresh, its detail shows the task, and deleting it shows as 已删除 on the next visit.
     */
    @Test
    public void taskListTeachesOnceThenShowsAndDeletesATask() throws Exception {
        saveAccount();
        bindSeededPhone();
        MainActivity home = home();
        MainActivity tasks = open(home, R.id.main_menu_offline, MainActivity.class);
        OfflineTaskListFragment list = (OfflineTaskListFragment) shown(tasks);
        // The first visit opens the hint dialog and loads the intro page into the list's web view.
        MaterialDialog hint = latestDialog();
        assertEquals("遇到无票的车次时，可以创建抢票任务，由服务器持续为您抢票。", message(hint));
        waitFor("intro page", () -> list.webView.getVisibility() == View.VISIBLE);
        // The hint is dismissed with its negative button; the later visit checks that no new hint
        // appears.
        click(hint.getActionButton(DialogAction.NEGATIVE));

        // A task made as EasyBuyFragment makes it, then a pull to refresh.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        // The body mirrors what EasyBuyFragment sends. The passenger list is itself a JSON string,
        // so its quotes are escaped twice. Train codes are joined by '#', and seatType is left
        // empty.
        assertTrue(easyBuy("kid_submitAgentTicket", "{\"list\":\"[{\\\"name\\\":\\\"张三\\\"}]\",\"trainCode\":\"G1#G101\","
                + "\"seatType\":\"\",\"fromStation\":\"北京南\",\"toStation\":\"上海虹桥\",\"trainDate\":\"" + tomorrow
                + "\",\"login\":\"test\",\"pwd\":\"test123\"}", SessionState.easyPayToken).contains("\"ok\""));
        // Calling onRefresh directly has the same effect as a pull to refresh.
        list.onRefresh();
        waitFor("task row", () -> list.adapter.getItemCount() == 1);
        RecyclerView rows = (RecyclerView) list.getView().findViewById(R.id.recyclerview);
        tapRow(rows, 0);
        View row = rows.getLayoutManager().findViewByPosition(0);
        assertEquals("北京南-上海虹桥", text(row, R.id.train_text));
        assertEquals("抢票中", text(row, R.id.status_text));

        OfflineActivity detail = follow(tasks, OfflineActivity.class);
        View page = shown(detail).getView();
        assertTrue(covers(shown(detail)));
        assertEquals(tomorrow, text(page, R.id.tv_union_train_tip));
        // The detail shows the '#'-joined codes from the request as a comma list: "G1#G101"
        // becomes "G1,G101".
        assertEquals("G1,G101", text(page, R.id.et_focus_hint));
        assertEquals("张三", text(page, R.id.first_name_textView));
        menu(detail, R.id.action_delete_task);
        MaterialDialog confirm = latestDialog();
        assertEquals("确定删除北京南到上海虹桥的抢票任务吗？", message(confirm));
        click(confirm.getActionButton(DialogAction.POSITIVE));
        // The deletion is reported by a toast, not a dialog, so the latest toast text is polled.
        waitFor("deleted", () -> "任务已删除".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After deletion the account reads the seeded 5000 gold.
        assertEquals(5000, server.easyBuy().gold("test"));

        // Back to the list: no hint any more, and the task shows as deleted.
        OfflineTaskListFragment again = (OfflineTaskListFragment) shown(open(home, R.id.main_menu_offline, MainActivity.class));
        // The latest dialog is still the delete confirmation, and it is closed, so this visit
        // opened no hint.
        assertSame(confirm, latestDialog());
        assertFalse(confirm.isShowing());
        waitFor("task row", () -> again.adapter.getItemCount() == 1);
        RecyclerView againRows = (RecyclerView) again.getView().findViewById(R.id.recyclerview);
        // Lets pending layout run, so the row at position 0 is bound before its status is read.
        settle();
        assertEquals("已删除", text(againRows.getLayoutManager().findViewByPosition(0), R.id.status_text));
    }

    /**
     * With no saved account, opening the task list starts LoginActivity. A refresh starts it again
     * and must not leave the spinner running.
     */
    @Test
    public void taskListWithoutAnEasyBuyLoginOpensTheLoginAndEndsAPullToRefresh() {
        MainActivity tasks = open(home(), R.id.main_menu_offline, MainActivity.class);
        OfflineTaskListFragment list = (OfflineTaskListFragment) shown(tasks);
        assertEquals(LoginActivity.class.getName(), nextStarted(tasks).getComponent().getClassName());
        // The spinner is switched on first, so the assertion below proves onRefresh switches it
        // off.
        list.refreshLayout.setRefreshing(true);
        list.onRefresh();
        assertEquals(LoginActivity.class.getName(), nextStarted(tasks).getComponent().getClassName());
        assertFalse(list.refreshLayout.isRefreshing());
    }

    /**
     * Gold records start empty, and an offline refresh only stops its spinner. Once the account is
     * joined to the seeded phone, one +5000 record appears. Opening the records from the
     * navigation menu keeps their title.
     */
    @Test
    public void goldRecordsShowWhatTheServerHolds() throws Exception {
        saveAccount();
        MainActivity home = home();
        GoldRecordListFragment records = (GoldRecordListFragment) shown(open(home, R.id.main_menu_gold_records, MainActivity.class));
        assertTrue(covers(records));
        // The empty view appears once the server's empty reply is handled.
        waitFor("no records", () -> records.emptyView.getVisibility() == View.VISIBLE);
        assertEquals("暂无记录", text(records.getView(), R.id.about_version));

        // A pull to refresh while offline sends nothing and ends its spinner.
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // Clearing the active network through the shadow makes the device look offline to the
        // fragment.
        shadowOf(network).setActiveNetworkInfo(null);
        records.refreshView.setRefreshing(true);
        records.onRefresh();
        assertFalse(records.refreshView.isRefreshing());
        shadowOf(network).setActiveNetworkInfo(online);

        // The member joins the seeded phone and its 5000 gold; a pull to refresh shows the record.
        bindSeededPhone();
        records.onRefresh();
        waitFor("records", () -> records.recordAdapter.getItemCount() == 1);
        assertEquals(View.GONE, records.emptyView.getVisibility());
        RecyclerView rows = (RecyclerView) records.getView().findViewById(R.id.station_recycler_view);
        settle();
        // The record's amount is shown with a sign: "+5000".
        assertEquals("+5000", text(rows.getLayoutManager().findViewByPosition(0), R.id.right_view));

        // Opened as a device opens it, into the home, which pauses and resumes around the intent:
        // the records keep their title over the train search.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        // Selecting the navigation item starts an intent rather than replacing the fragment in
        // place. That intent is then handed back to the same MainActivity.
        again.get().onNavigationItemSelected(((NavigationView) again.get().findViewById(R.id.main_navigation)).getMenu().findItem(R.id.main_menu_gold_records));
        again.pause().newIntent(nextStarted(again.get())).resume();
        assertTrue(shown(again.get()) instanceof GoldRecordListFragment);
        // The records keep their own action bar title after the intent is handled.
        assertEquals("金币记录", again.get().getSupportActionBar().getTitle());
    }
}
