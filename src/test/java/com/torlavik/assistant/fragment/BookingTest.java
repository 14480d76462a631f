/*
 * Robolectric tests drive a 12306 booking from a seat-list tap through the order page against the
 * test server, recording each form the app posts. The recorder interceptor is put in the shared
 * HttpManager client before each test and taken out after. It fills the sent map that wasSent and
 * the assertions read. openOrderPage does the common part: login, seat tap, the page's init reply
 * and its token. The two tests then go on to passengers and captcha: one reaches the order check
 * and stops at the queue count, the other meets the page's own refusals first.
 */
package com.torlavik.assistant.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.torlavik.assistant.R;
import com.torlavik.assistant.TerminalActivity;
import com.torlavik.assistant.data.Passenger;
import com.torlavik.assistant.data.event.ChoosePassengerEvent;
import com.torlavik.assistant.network.HttpManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking from a seat tap: login check, submit, order page, passengers, captcha, order check, queue count. */
public class BookingTest extends TwelveFlowBase {

    /** Form fields of the app's requests, by path (the last request to each path). */
    private final Map<String, Map<String, String>> sent = new LinkedHashMap<>();
    /**
     * OkHttp may call this on a thread other than the test's, so sent is written under a lock that
     * wasSent also takes.
     */
    private final Interceptor recorder = new Interceptor() {
        @Override
        public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
            Request r = chain.request();
            Map<String, String> form = new LinkedHashMap<>();
            if (r.body() != null) {
                Buffer b = new Buffer();
                r.body().writeTo(b);
                // The body is read as a form: pairs split on '&', each on its first '=' only, so
                // "b=x%3Dy" gives b → "x=y"; a piece with no '=' is dropped, and both halves are
                // URL-decoded.
                for (String pair : b.readUtf8().split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "utf-8"), URLDecoder.decode(kv[1], "utf-8"));
                }
            }
            synchronized (sent) {
                // Keyed by encoded path without query, so a later call to the same path replaces
                // the earlier form, and a bodiless request still counts as sent with an empty map.
                sent.put(r.httpUrl().encodedPath(), form);
            }
            return chain.proceed(r);
        }
    };

    @Before
    public void record() {
        // Index 0 runs the recorder before any interceptor the client already holds; the client is
        // a singleton, so without the removal in stopRecording later tests would still record into
        // this instance's map.
        HttpManager.getInstance().getClient().interceptors().add(0, recorder);
    }

    @After
    public void stopRecording() {
        HttpManager.getInstance().getClient().interceptors().remove(recorder);
    }

    /**
     * True once any request to exactly this encoded path went out, whatever its body.
     */
    private boolean wasSent(String path) {
        synchronized (sent) {
            return sent.containsKey(path);
        }
    }

    /**
     * Logs in, taps G1's 二等座 row in the seat list of tomorrow (as TrainOrderFragment opens it)
     * and follows checkUser and submitOrderRequest ("N") to the order page in the same activity;
     * the page's getInit reply is played.
     */
    private ActivityController<TerminalActivity> openOrderPage(String from) throws Exception {
        logIn();
        Bundle args = new Bundle();
        args.putSerializable("data", g1Tomorrow(from));
        args.putSerializable("date", tomorrow());
        ActivityController<TerminalActivity> c = Robolectric.buildActivity(TerminalActivity.class,
                launchIntent(TerminalActivity.class, TicketListFragment.class, args)).setup();
        TicketListFragment seats = (TicketListFragment) shown(c.get());
        // The seat list fills from a network reply, so the row search below must wait until rows
        // exist.
        waitFor("seats and prices", () -> seats.ticketAdapter.getItemCount() > 0);
        // Takes the first row named 二等座; its index depends on the seat order the server returns.
        int row = 0;
        while (!"二等座".equals(seats.ticketAdapter.getItem(row).seatName)) row++;
        tapRow(seats.recyclerView, row);

        followInto("order page", c);
        PassengerConfirmFragment confirm = (PassengerConfirmFragment) shown(c.get());
        assertTrue(covers(confirm));
        waitFor("initDc page", () -> shadowOf(confirm.webView).getLastLoadDataWithBaseURL() != null);
        idleFor(500); // LoadHtmlHandler asks the page's getInit 500 ms after loading it
        // Plays the reply to the page's getInit call through the web view's bridge: responseId
        // names the callback the fragment waits on, and responseData is the server's own init
        // reply, whose globalRepeatSubmitToken the fragment must keep.
        confirm.webView.response(new JSONObject().put("responseId", "JAVA_CB_1")
                .put("responseData", server.twelve().initReply()).toString());
        assertEquals(new JSONObject(server.twelve().initReply()).getString("globalRepeatSubmitToken"), confirm.repeatSubmitToken);
        // The hidden progress bar marks the passenger captcha as loaded, which the tests tap next.
        waitFor("passenger captcha", () -> confirm.progressBar.getVisibility() == View.GONE);
        return c;
    }

    @Test
    public void seatTapBooksUpToTheQueueCountAndStopsThere() throws Exception {
        LocalDate day = LocalDate.now().plusDays(1);
        // Read before booking so the last assertion can show the count for seat code "O"
        // unchanged.
        int secondClassLeft = server.twelve().seatsLeft("G1", day, "O");
        ActivityController<TerminalActivity> c = openOrderPage("VNP");
        PassengerConfirmFragment confirm = (PassengerConfirmFragment) shown(c.get());

        // passengers: 李娜 (学生) and 王小明 (儿童) from the account's list
        click(c.get().findViewById(R.id.tv_add_passenger));
        followInto("passenger list", c);
        PassengerSelectFragment select = (PassengerSelectFragment) shown(c.get());
        assertEquals("选择乘客", c.get().getSupportActionBar().getTitle());
        waitFor("account passengers", () -> select.adapter.getItemCount() == 3);
        // Rows 1 and 2 of the three account passengers are picked; row 0 stays out.
        tapRow(select.recyclerView, 1);
        tapRow(select.recyclerView, 2);
        shadowOf(c.get()).clickMenuItem(R.id.passenger_select_confirm);
        // Confirming returns to the same fragment instance, which now lists one ticket per chosen
        // passenger.
        assertSame(confirm, shown(c.get()));
        RecyclerView tickets = (RecyclerView) confirm.getView().findViewById(R.id.list);
        assertEquals(2, tickets.getAdapter().getItemCount());
        assertEquals("李娜", text(row(tickets, 0), R.id.name_text));
        assertEquals("二等座", text(row(tickets, 0), R.id.seat_text));

        // captcha, then confirm: the code check and the order check pass, getQueueCount throws
        tapCells(confirm.passCodeView, server.twelve().captchaCells("passenger"));
        click(c.get().findViewById(R.id.tv_right));
        // The test expects the wait to end in an AssertionError carrying the app's
        // RuntimeException as cause, marking where the flow stops.
        AssertionError stop = assertThrows(AssertionError.class, () -> waitFor("getQueueCount", () -> false));
        assertTrue(stop.getCause() instanceof RuntimeException);
        assertEquals("seatType == null", stop.getCause().getMessage());

        // the order check went out with both strings, the student moved last; nothing after it
        Map<String, String> check = sent.get("/otn/confirmPassenger/checkOrderInfo");
        // 王小明 comes before 李娜 though 李娜 was picked first; each passenger's part ends at '_' in
        // both strings.
        assertEquals(",0,2,王小明,1,310104201206013515,,N_,0,3,李娜,1,320102199803150023,13900139000,N",
                check.get("passengerTicketStr"));
        assertEquals("王小明,1,310104201206013515,2_李娜,1,320102199803150023,3_", check.get("oldPassengerStr"));
        // The order check must carry the token taken from the init reply.
        assertEquals(confirm.repeatSubmitToken, check.get("REPEAT_SUBMIT_TOKEN"));
        // Nothing after the order check reached the server: no queue count, no queued order, no
        // order number, and the seat count stays as before.
        assertFalse(wasSent("/otn/confirmPassenger/getQueueCount"));
        assertFalse(wasSent("/otn/confirmPassenger/confirmSingleForQueue"));
        assertTrue(server.twelve().orderNumbers().isEmpty());
        assertEquals(secondClassLeft, server.twelve().seatsLeft("G1", day, "O"));
    }

    private static Passenger passenger(String name, String type, String idNo) {
        Passenger p = new Passenger();
        p.name = name;
        p.passengerType = type;
        p.idTypeCode = "1";
        p.idNo = idNo;
        p.mobileNo = "";
        return p;
    }

    @Test
    public void theOrderPageChecksPassengersAndCaptchaBeforeTheOrderCheck() throws Exception {
        // Boarding at JGK makes the page's head show that station with G1's time there.
        ActivityController<TerminalActivity> c = openOrderPage("JGK");
        PassengerConfirmFragment confirm = (PassengerConfirmFragment) shown(c.get());
        // boarding at 济南西: the head names it with G1's time there
        assertEquals("济南西", text(confirm.getView(), R.id.titleView));
        assertEquals("10:24", text(confirm.getView(), R.id.centerView));
        View confirmButton = c.get().findViewById(R.id.tv_right);

        click(confirmButton);
        // With no passenger, confirm stops at this toast.
        assertEquals("请选择乘客", ShadowToast.getTextOfLatestToast());

        // a row's delete icon removes that row only, even when tapped again as the row goes
        ChoosePassengerEvent chosen = new ChoosePassengerEvent();
        chosen.addPassenger(passenger("张三", "1", "110101199001011237"));
        chosen.addPassenger(passenger("李娜", "3", "320102199803150023"));
        EventBus.getDefault().post(chosen);
        RecyclerView tickets = (RecyclerView) confirm.getView().findViewById(R.id.list);
        // The same view is clicked twice, the second time while its row is going; a count of 1
        // shows that second tap removed nothing more.
        View delete = row(tickets, 0).findViewById(R.id.delete_image);
        delete.performClick();
        click(delete);
        assertEquals(1, tickets.getAdapter().getItemCount());
        assertEquals("李娜", text(row(tickets, 0), R.id.name_text));

        click(confirmButton);
        // Passengers present but no captcha cell tapped gives this toast.
        assertEquals("请先点选验证码图片", ShadowToast.getTextOfLatestToast());

        // a wrong captcha: the check fails, a new captcha comes, no order check is sent
        int[] right = server.twelve().captchaCells("passenger").clone();
        Arrays.sort(right);
        int wrong = 0;
        while (Arrays.binarySearch(right, wrong) >= 0) wrong++;
        // Kept by reference, so a replaced captcha image shows as a different object.
        Drawable first = confirm.passCodeView.getDrawable();
        tapCells(confirm.passCodeView, new int[]{wrong});
        click(confirmButton);
        waitFor("a new captcha", () -> confirm.passCodeView.getDrawable() != first);
        // The captcha check went out and failed, so the order check was never sent.
        assertTrue(wasSent("/otn/passcodeNew/checkRandCodeAnsyn"));
        assertFalse(wasSent("/otn/confirmPassenger/checkOrderInfo"));
    }
}
