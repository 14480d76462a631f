package com.torlavik.assistant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.torlavik.assistant.MainActivity;
import com.torlavik.assistant.R;
import com.torlavik.assistant.ServerTestBase;
import com.torlavik.assistant.SessionState;
import com.torlavik.assistant.network.HttpManager;
import com.torlavik.assistant.util.Prefs;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the easy-buy job tests share: a clean easy-buy session, the 12306 login and the home screen. */
abstract class EasyBuyTestBase extends ServerTestBase {

    @Before
    public void clearEasyBuySession() {
        SessionState.easyPayToken = "";
        SessionState.easyPayLoginName = "";
        SessionState.goldAmount = 0;
        SessionState.trainCodes.clear();
        SessionState.seatTypes.clear();
        SessionState.passengers.clear();
        // The app is 1.0.0: no update dialog unless a test asks for one.
        server.easyBuy().latestVersion("1.0.0");
    }

    /** Saves the 12306 account as LoginActivity does after a login. */
    static void saveAccount() {
        Prefs.putString("account_name", "test");
        Prefs.putString("account_password", "test123");
    }

    /** Logs in to 12306 in the app's client as LoginActivity does (captcha, then login) and saves the account. */
    void login12306() throws IOException {
        OkHttpClient client = HttpManager.getInstance().getClient();
        client.newCall(new Request.Builder()
                .url("https://kyfw.12306.cn/otn/passcodeNew/getPassCodeNew?module=login&rand=sjrand").build()).execute();
        String reply = client.newCall(new Request.Builder().url("https://kyfw.12306.cn/otn/login/loginAysnSuggest")
                .post(new FormEncodingBuilder().add("loginUserDTO.user_name", "test").add("userDTO.password", "test123")
                        .add("randCode", server.twelve().captchaAnswer("login")).build()).build()).execute().body().string();
        assertTrue(reply, reply.contains("\"loginCheck\":\"Y\""));
        saveAccount();
        SessionState.isLogin = true;
    }

    /** A request to the easy-buy server in the app's form, with the given token; the reply text. */
    static String easyBuy(String name, String data, String token) throws IOException {
        return HttpManager.getInstance().getClient().newCall(new Request.Builder()
                .url("https://www.ticketserver.example:8443/12306/" + name)
                .post(new FormEncodingBuilder().add("ver", "1.6.1").add("uniqueId", "test").add("os", "android")
                        .add("data", data).add("token", token).build()).build()).execute().body().string();
    }

    /** Binds the seeded phone (5000 gold) to the saved 12306 account's easy-buy member. */
    static void bindSeededPhone() throws IOException {
        String login = easyBuy("kid_login", "{\"login\":\"test\",\"pwd\":\"test123\"}", "");
        String token = login.replaceAll(".*\"token\":\"(\\w+)\".*", "$1");
        assertTrue(easyBuy("kid_phoneLogin", "{\"login\":\"13800138000\",\"pwd\":\"123456\"}", token).contains("\"ok\""));
    }

    /** Starts the home screen; with a saved account it logs in to easy buy. */
    static MainActivity home() {
        MainActivity home = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        if (!Prefs.getString("account_name").isEmpty()) {
            waitFor("easy-buy login", () -> !SessionState.easyPayToken.isEmpty());
        }
        return home;
    }

    /** Starts the activity that the given one asks for (waiting for a network reply), checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> activity) {
        Intent[] next = new Intent[1];
        waitFor("next screen", () -> (next[0] = nextStarted(from)) != null);
        Intent intent = next[0];
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return start(activity, intent);
    }

    /** Picks an item of the home screen's side menu and starts the screen it asks for. */
    static <T extends Activity> T open(MainActivity home, int item, Class<T> activity) {
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.main_navigation)).getMenu().findItem(item));
        return follow(home, activity);
    }

    /** Lets the clock run on a frame or two, so new list rows are laid out. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** A single tap on a list row, as RecyclerItemTouchListener sees it. */
    static void tapRow(RecyclerView list, int position) {
        settle();
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        settle();
    }

    /** Taps an item of the toolbar menu the shown fragment made. */
    static void menu(Activity activity, int id) {
        ShadowLooper.idleMainLooper();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertTrue("menu item shown", toolbar.getMenu().findItem(id) != null && toolbar.getMenu().findItem(id).isVisible());
        toolbar.getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }
}
