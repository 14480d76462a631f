package com.torlavik.assistant;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.plugin.config.PayConfig;
import com.bramelio.plugin.constant.ViewIds;
import com.bramelio.plugin.pay.PaySdk;
import com.bramelio.plugin.presenter.PayMethodActivity;
import com.bramelio.plugin.result.model.PayResult;
import com.torlavik.assistant.fragment.GoldFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The payment SDK's rules: checks before paying and the pay-in-progress lock. */
public class PaySdkTest extends ServerTestBase {

    private static final String APP_ID = "1460000000000306";

    private final List<Runnable> payTasks = new ArrayList<>();
    private final List<PayResult> results = new ArrayList<>();
    private MainActivity host;

    private String threadName;

    @Before
    public void setUpPay() {
        ShadowPausedAsyncTask.overrideExecutor(payTasks::add);
        threadName = Thread.currentThread().getName();
        Thread.currentThread().setName("main");
        PayConfig.getInstance().setPayInProgress(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflineActivity.class)
                .putExtra("fragment", GoldFragment.class.getName());
        host = start(OfflineActivity.class, intent);
        ShadowLooper.idleMainLooper();
        PaySdk.getInstance().setCallback(results::add);
    }

    /** A merchant order as the easy-buy server gives it, with one field set or left out (null). */
    private static String order(String field, String value) {
        String[][] fields = {{"appId", APP_ID}, {"mhtOrderNo", "KG" + System.nanoTime()}, {"mhtOrderName", "10gold"},
                {"mhtOrderType", "01"}, {"mhtCurrencyType", "156"}, {"mhtOrderAmt", "100"},
                {"mhtOrderDetail", "gold"}, {"mhtOrderStartTime", "20250101120000"},
                {"notifyUrl", "https%3A%2F%2Fservice.example%3A8443%2F12306%2Fkid_payNotify"},
                {"mhtCharset", "UTF-8"}, {"payChannelType", ""}};
        StringBuilder sb = new StringBuilder();
        for (String[] f : fields) {
            String v = f[0].equals(field) ? value : f[1];
            if (v != null) sb.append(sb.length() == 0 ? "" : "&").append(f[0]).append('=').append(v);
        }
        return sb.toString();
    }

    @After
    public void restoreThreadName() {
        Thread.currentThread().setName(threadName);
    }

    @Test
    public void checksBeforePayingRefuseWithDialogAndCode() {
        // No amount, a required field missing: a dialog only, the host hears nothing.
        assertRefused(order("mhtOrderAmt", null), "支付信息解析失败", null);
        assertRefused(order("notifyUrl", null), "请传入必传参数后重试", null);
        // A channel this build does not carry.
        assertRefused(order("payChannelType", "09"), "未添加该支付渠道子包", "PE012");
        // WeChat plugin pay: WeChat not installed, then installed but not supporting the plugin.
        assertRefused(order("payChannelType", "04"), "微信客户端未安装", "PE007");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        Shadows.shadowOf(host.getPackageManager()).installPackage(wechat);
        assertRefused(order("payChannelType", "04"), "该微信客户端版本不支持该支付方式", "PE008");
        // Not on the main thread, though earlier pays passed the check.
        Thread.currentThread().setName("SDK 35 Main Thread");
        try {
            assertRefused(order(null, null), "请传入请在主线程调用插件", null);
        } finally {
            Thread.currentThread().setName("main");
        }
    }

    private void assertRefused(String order, String message, String errorCode) {
        results.clear();
        PaySdk.getInstance().pay(order);
        ShadowLooper.idleMainLooper();
        assertEquals(message, Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(nextStarted(host));
        assertEquals(errorCode == null ? 0 : 1, results.size());
        if (errorCode != null) {
            assertEquals("01", results.get(0).respCode);
            assertEquals(errorCode, results.get(0).errorCode);
        }
    }

    @Test
    public void payInProgressLocksUntilCashierFinishes() {
        String order = order(null, null);
        PayMethodActivity cashier = pay(order);
        // A second pay while the cashier runs does nothing.
        PaySdk.getInstance().pay(order);
        assertNull(nextStarted(host));
        assertTrue(results.isEmpty());
        // Leaving the cashier: cancelled, and the lock is released.
        cashier.onBackPressed();
        assertTrue(cashier.isFinishing());
        assertEquals(1, results.size());
        assertEquals("02", results.get(0).respCode);
        // An order the pay server refuses ends as a failure with its reason, and releases the lock too.
        cashier = pay(order("mhtOrderAmt", "0"));
        assertTrue(cashier.isFinishing());
        assertEquals("01", results.get(1).respCode);
        assertEquals("1002", results.get(1).errorCode);
        assertEquals("订单金额不正确", results.get(1).respMsg);
        // Paying again works; a large amount shows to the cent.
        RelativeLayout amountRow = (RelativeLayout) pay(order("mhtOrderAmt", "123456789")).findViewById(ViewIds.amountRow);
        assertEquals("¥ 1,234,567.89", ((TextView) amountRow.getChildAt(1)).getText().toString());
    }

    /** Pays, opens the cashier the SDK started and lets it open the trade. */
    private PayMethodActivity pay(String order) {
        PaySdk.getInstance().pay(order);
        Intent intent = nextStarted(host);
        assertNotNull(intent);
        PayMethodActivity cashier = Robolectric.buildActivity(PayMethodActivity.class, intent).setup().get();
        runPayTasks();
        return cashier;
    }

    private void runPayTasks() {
        ShadowLooper.idleMainLooper();
        while (!payTasks.isEmpty()) {
            payTasks.remove(0).run();
            ShadowLooper.idleMainLooper();
        }
    }
}
