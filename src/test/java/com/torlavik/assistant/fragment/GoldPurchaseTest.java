package com.torlavik.assistant.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelio.plugin.config.PayConfig;
import com.bramelio.plugin.constant.ViewIds;
import com.bramelio.plugin.presenter.PayMethodActivity;
import com.torlavik.assistant.MainActivity;
import com.torlavik.assistant.OfflineActivity;
import com.torlavik.assistant.R;
import com.torlavik.assistant.ServerTestBase;
import com.torlavik.assistant.SessionState;
import com.torlavik.assistant.util.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Buying gold: GoldFragment, the easy-buy order, the payment SDK's cashier and the pay server. */
public class GoldPurchaseTest extends ServerTestBase {

    /** The SDK's AsyncTask work, run by the test so it can act between the voucher and the query. */
    private final List<Runnable> payTasks = new ArrayList<>();

    private String threadName;

    @Before
    public void setUpPay() {
        ShadowPausedAsyncTask.overrideExecutor(payTasks::add);
        // PayStarter lets pay run only on a thread named "main", as on a device.
        threadName = Thread.currentThread().getName();
        Thread.currentThread().setName("main");
        PayConfig.getInstance().setPayInProgress(false);
        SessionState.easyPayToken = "";
        SessionState.easyPayLoginName = "";
        SessionState.goldAmount = 0;
    }

    @After
    public void restoreThreadName() {
        Thread.currentThread().setName(threadName);
    }

    @Test
    public void buyGoldUnpaidThenPaid() {
        // Easy-buy login through the launcher, with the saved 12306 account.
        Prefs.putString("account_name", "test");
        Prefs.putString("account_password", "test123");
        MainActivity main = start(MainActivity.class, new Intent());
        waitFor("easy-buy login", () -> !SessionState.easyPayToken.isEmpty());

        OfflineActivity.launch(main, GoldFragment.class, null);
        OfflineActivity offline = start(OfflineActivity.class, nextStarted(main));
        RecyclerView packages = (RecyclerView) shown(offline).getView();
        assertTrue(covers(shown(offline)));
        assertEquals("购买金币", offline.getSupportActionBar().getTitle());

        // The note row under the packages buys nothing; then 100 gold for 10 yuan, which nobody
        // pays: the pay server answers unpaid.
        tap(packages, 4);
        PayMethodActivity cashier = tapPackage(offline, packages, 2);
        TextView amount = (TextView) ((ViewGroup) cashier.findViewById(ViewIds.amountRow)).getChildAt(1);
        assertEquals("¥ 10.00", amount.getText().toString());
        LinearLayout channels = (LinearLayout) cashier.findViewById(ViewIds.channelList);
        channels.getChildAt(0).performClick();
        runPayTasks();
        assertTrue(cashier.isFinishing());
        assertEquals("交易状态:未知原因:订单未支付", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.easyBuy().goldOrderNumbers().size());

        // Again; this time the payer pays with the voucher before the cashier asks.
        cashier = tapPackage(offline, packages, 2);
        channels = (LinearLayout) cashier.findViewById(ViewIds.channelList);
        channels.getChildAt(0).performClick();
        payTasks.remove(0).run(); // the voucher; its answer waits on the main looper
        List<String> orders = server.easyBuy().goldOrderNumbers();
        server.pay().markPaid(orders.get(orders.size() - 1));
        runPayTasks();
        assertEquals("交易状态:成功", ShadowToast.getTextOfLatestToast());
        waitFor("gold amount", () -> SessionState.goldAmount == 100);
        NavigationView menu = (NavigationView) offline.findViewById(R.id.main_navigation);
        assertEquals("金币：100", text(menu.getHeaderView(0), R.id.main_gold_amount));
        assertEquals(100, server.easyBuy().gold("test"));
    }

    /** Taps a package row, waits for the order and the cashier, and lets the cashier open the trade. */
    private PayMethodActivity tapPackage(OfflineActivity host, RecyclerView list, int position) {
        tap(list, position);
        Intent[] started = new Intent[1];
        waitFor("cashier started", () -> (started[0] = nextStarted(host)) != null);
        PayMethodActivity cashier = Robolectric.buildActivity(PayMethodActivity.class, started[0]).setup().get();
        LinearLayout channels = (LinearLayout) cashier.findViewById(ViewIds.channelList);
        assertFalse(channels.getChildAt(0).isEnabled());
        runPayTasks();
        assertTrue(channels.getChildAt(0).isEnabled());
        return cashier;
    }

    private static void tap(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a tap of its own, not the second of a double tap
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private void runPayTasks() {
        ShadowLooper.idleMainLooper();
        while (!payTasks.isEmpty()) {
            payTasks.remove(0).run();
            ShadowLooper.idleMainLooper();
        }
    }
}
