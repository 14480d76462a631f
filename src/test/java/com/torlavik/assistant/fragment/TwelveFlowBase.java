package com.torlavik.assistant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.torlavik.assistant.LoginActivity;
import com.torlavik.assistant.MainActivity;
import com.torlavik.assistant.R;
import com.torlavik.assistant.ServerTestBase;
import com.torlavik.assistant.SessionState;
import com.torlavik.assistant.data.LeftTicket;
import com.torlavik.assistant.view.PassCodeView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the 12306 booking, order and pay tests: logging in, taps, and server-side orders.
 * A common phone screen: on Robolectric's default 470dp height the order page leaves its passenger
 * list no room.
 */
@Config(qualifiers = "w360dp-h740dp")
public abstract class TwelveFlowBase extends ServerTestBase {

    /** The day booked in these tests: tomorrow, always on sale. */
    protected static Date tomorrow() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        return c.getTime();
    }

    protected static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /** Lets the main looper's clock run on (delayed posts such as the login button's 2 s). */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The intent TerminalActivity.launch builds. */
    protected static Intent launchIntent(Class<? extends Activity> activity, Class<?> fragment, Bundle args) {
        return new Intent(RuntimeEnvironment.getApplication(), activity).putExtra("args", args)
                .putExtra("fragment", fragment.getName()).putExtra("backStack", true)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    /** Waits for the activity to start its next screen and returns that intent. */
    protected static Intent awaitStarted(String what, Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(what, () -> (next[0] = nextStarted(activity)) != null);
        return next[0];
    }

    /** Delivers the intent the activity starts next back to it as a device does (REORDER_TO_FRONT on itself). */
    protected static void followInto(String what, ActivityController<? extends Activity> controller) {
        Intent next = awaitStarted(what, controller.get());
        assertEquals(controller.get().getClass().getName(), next.getComponent().getClassName());
        controller.pause().newIntent(next).resume();
    }

    /** Logs in as test/test123 through LoginActivity: captcha taps, account, password, login. */
    protected void logIn() {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        waitFor("login captcha", () -> login.findViewById(R.id.login_pass_code_progress).getVisibility() == View.GONE);
        ((EditText) login.findViewById(R.id.login_account)).setText("test");
        ((EditText) login.findViewById(R.id.login_password)).setText("test123");
        PassCodeView code = (PassCodeView) login.findViewById(R.id.login_pass_code);
        tapCells(code, server.twelve().captchaCells("login"));
        idleFor(2100);
        click(login.findViewById(R.id.login_button));
        waitFor("12306 login", () -> SessionState.isLogin);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    /** Taps captcha cells (4 columns x 2 rows below a 30/190 top band, as PassCodeView reads touches). */
    protected static void tapCells(PassCodeView view, int[] cells) {
        int w = view.getWidth();
        int h = view.getHeight();
        int top = (int) (30.0F * h / 190.0F);
        for (int cell : cells) {
            float x = (cell % 4) * (w / 4) + w / 8f;
            float y = top + (cell / 4) * ((h - top) / 2) + (h - top) / 4f;
            touch(view, MotionEvent.ACTION_DOWN, x, y);
            touch(view, MotionEvent.ACTION_UP, x, y);
        }
    }

    /** The list row at position, once laid out. */
    protected static View row(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** A single tap on the list row at position, as RecyclerItemTouchListener sees it. */
    protected static void tapRow(RecyclerView list, int position) {
        View row = row(list, position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        idleFor(350); // past the double-tap timeout, so the next tap counts on its own
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    // ---- the server side: a second client of its own, as another device of the same account ----

    private final OkHttpClient own = new OkHttpClient().setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ALL));

    private String call(String path, RequestBody form) throws IOException {
        Request.Builder b = new Request.Builder().url(server.url() + path);
        return own.newCall((form == null ? b : b.post(form)).build()).execute().body().string();
    }

    /** G1 from the station (telecode) to 上海虹桥 tomorrow, as leftTicket/query lists it (the app's LeftTicket model). */
    protected LeftTicket.WrapTicketObject g1Tomorrow(String from) throws IOException {
        String json = call("/otn/leftTicket/query?leftTicketDTO.train_date=" + day(tomorrow())
                + "&leftTicketDTO.from_station=" + from + "&leftTicketDTO.to_station=AOH&purpose_codes=ADULT", null);
        List<LeftTicket.WrapTicketObject> list = new ObjectMapper()
                .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES).readValue(json, LeftTicket.class).ticketList;
        for (LeftTicket.WrapTicketObject t : list) {
            if (t.ticketObject.stationTrainCode.equals("G1")) return t;
        }
        throw new AssertionError("G1 not listed: " + json);
    }

    /**
     * Books one 二等座 ticket for 张三 on G1 tomorrow through the server's own booking routes, as
     * another client of the test account; returns the new order's sequence number.
     */
    protected String bookOnServer() throws Exception {
        LeftTicket.WrapTicketObject g1 = g1Tomorrow("VNP");
        call("/otn/passcodeNew/getPassCodeNew?module=login&rand=sjrand", null);
        call("/otn/login/loginAysnSuggest", new FormEncodingBuilder().add("loginUserDTO.user_name", "test")
                .add("userDTO.password", "test123").add("randCode", server.twelve().captchaAnswer("login")).build());
        call("/otn/leftTicket/submitOrderRequest", new FormEncodingBuilder()
                .add("secretStr", URLDecoder.decode(g1.secretStr, "utf-8")).add("train_date", day(tomorrow())).build());
        call("/otn/confirmPassenger/initDc", new FormEncodingBuilder().add("_json_att", "").build());
        JSONObject init = new JSONObject(server.twelve().initReply());
        call("/otn/passcodeNew/getPassCodeNew?module=passenger&rand=randp", null);
        String reply = call("/otn/confirmPassenger/confirmSingleForQueue", new FormEncodingBuilder()
                .add("passengerTicketStr", "O,0,1,张三,1,110101199001011237,13800138000,N")
                .add("oldPassengerStr", "张三,1,110101199001011237,1_")
                .add("randCode", server.twelve().captchaAnswer("passenger"))
                .add("key_check_isChange", init.getString("key_check_isChange"))
                .add("REPEAT_SUBMIT_TOKEN", init.getString("globalRepeatSubmitToken")).build());
        assertEquals(reply, 1, server.twelve().orderNumbers().size());
        return server.twelve().orderNumbers().get(0);
    }

    /** Cancels the order from the other client, as the account's other device would. */
    protected void cancelOnServer(String sequenceNo) throws IOException {
        call("/otn/queryOrder/cancelNoCompleteMyOrder", new FormEncodingBuilder().add("sequence_no", sequenceNo)
                .add("cancel_flag", "cancel_order").build());
        assertEquals("cancelled", server.twelve().orderStatus(sequenceNo));
    }
}
