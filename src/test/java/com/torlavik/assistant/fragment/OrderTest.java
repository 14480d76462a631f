/*
 * Checks the my-orders screen and the order detail's pay flow against the 12306 test server, from
 * `server.twelve()` and `server.pay()`. Each test books an order on the server first, logs in,
 * then opens the list or the detail from a launch intent. Network completion is judged by OkHttp's
 * dispatcher having no running calls, then the main looper is idled. The order detail's pay page
 * is a web view whose reply the test plays itself through `showDetail`.
 */
package com.torlavik.assistant.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torlavik.assistant.MainActivity;
import com.torlavik.assistant.R;
import com.torlavik.assistant.TerminalActivity;
import com.torlavik.assistant.network.HttpManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders (both lists, cancel, continue pay to the order detail) and paying up to the bank page. */
public class OrderTest extends TwelveFlowBase {

    /** Opens my orders as the main menu does. */
    private ActivityController<MainActivity> openOrders() {
        // The launch intent names OrderListFragment with no arguments; `setup` runs the activity
        // through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class, launchIntent(MainActivity.class, OrderListFragment.class, null)).setup();
    }

    /** The order detail shown: its pay page loaded, then the page's getOrderDetail reply played. */
    private OrderDetailFragment showDetail(TerminalActivity host) throws Exception {
        OrderDetailFragment detail = (OrderDetailFragment) shown(host);
        // The reply can only be played once the pay page has been loaded into the web view.
        waitFor("pay page", () -> shadowOf(detail.webView).getLastLoadDataWithBaseURL() != null);
        // The reply has the shape the page's bridge answers in: a responseId plus responseData
        // holding the server's detail for the booked order.
        detail.webView.response(new JSONObject().put("responseId", "JAVA_CB_1")
                .put("responseData", server.twelve().orderDetailReply()).toString());
        return detail;
    }

    /**
     * Walks the unfinished tab: its cancel button asks first, and its pay button opens the order
     * detail for that order. A confirmed cancel then empties the list.
     */
    @Test
    public void myOrdersCancelAsksFirstAndPayContinuesToTheOrderDetail() throws Exception {
        // The order is booked before logging in, so it already exists when the lists load.
        String no = bookOnServer();
        logIn();
        MainActivity home = openOrders().get();
        OrderListFragment orders = (OrderListFragment) shown(home);
        assertTrue(covers(orders));
        // the history comes first, with nothing travelled; the other tab holds the unpaid order
        waitFor("history", () -> HttpManager.getInstance().getClient().getDispatcher().getRunningCallCount() == 0);
        idleFor(0);
        assertEquals(View.VISIBLE, orders.getView().findViewById(R.id.empty).getVisibility());
        click(home.findViewById(R.id.un_completed_order));
        waitFor("unfinished orders", () -> orders.orderAdapter.getItemCount() == 1);
        // The unfinished tab holds the single unpaid order booked above.
        View card = row(orders.recyclerView, 0);
        assertEquals("共1张票", text(card, R.id.text_ticket_count));
        assertEquals("合计553.5元", text(card, R.id.text_total_price));
        assertEquals("张三", text(card, R.id.text_passenger_name));
        assertEquals(View.VISIBLE, card.findViewById(R.id.text_pay).getVisibility());
        // The order number is hidden on an unfinished order's card; the history card shows it.
        assertEquals(View.GONE, card.findViewById(R.id.text_order_no).getVisibility());

        // the cancel button asks first; its 取消 leaves the order as it is
        click(card.findViewById(R.id.text_cancel));
        MaterialDialog ask = latestDialog();
        assertEquals("确定要取消订单?", ask.getTitleView().getText().toString());
        click(ask.getActionButton(DialogAction.NEGATIVE));
        // With no call in flight and the status still unpaid, the negative button sent nothing.
        waitFor("no request in flight", () -> HttpManager.getInstance().getClient().getDispatcher().getRunningCallCount() == 0);
        assertEquals("unpaid", server.twelve().orderStatus(no));

        // the pay button continues the payment: the order detail with the order's ticket
        click(card.findViewById(R.id.text_pay));
        // The pay button leads to a started intent, not a fragment swap, so the test waits for
        // that intent.
        Intent next = awaitStarted("order detail", home);
        assertEquals(OrderDetailFragment.class.getName(), next.getStringExtra("fragment"));
        OrderDetailFragment detail = showDetail(Robolectric.buildActivity(TerminalActivity.class, next).setup().get());
        // The sequence number comes from the played reply and must match the booked order.
        assertEquals(no, detail.orderSequenceNo);
        View ticket = row(detail.recyclerView, 0);
        assertEquals(1, detail.adapter.getItemCount());
        assertEquals("张三", text(ticket, R.id.passenger_name));
        assertEquals("G1", text(ticket, R.id.train_number));
        assertEquals("￥553.5", text(ticket, R.id.price));

        // back on the list, cancelling for real: the server cancels, the list reloads empty
        click(card.findViewById(R.id.text_cancel));
        click(latestDialog().getActionButton(DialogAction.POSITIVE));
        waitFor("cancelled", () -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("cancelled", server.twelve().orderStatus(no));
        idleFor(3000); // CancelOrderCallback reloads the list 3 s later
        waitFor("empty list", () -> orders.getView().findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        // The reloaded unfinished list is empty.
        assertEquals(0, orders.orderAdapter.getItemCount());
    }

    /**
     * Pays from an order detail whose reply is never played. The chosen bank's cashier page loads
     * with the order still unpaid, and an app link nothing can open shows a toast.
     */
    @Test
    public void payCheckOpensTheBankPageAndTheOrderStaysUnpaid() throws Exception {
        String no = bookOnServer();
        logIn();
        ActivityController<TerminalActivity> c = Robolectric.buildActivity(TerminalActivity.class,
                launchIntent(TerminalActivity.class, OrderDetailFragment.class, null)).setup();
        // the page's getOrderDetail reply is not played: the order's sequence number stays empty
        OrderDetailFragment detail = (OrderDetailFragment) shown(c.get());
        // The progress view going away marks that the pay page finished loading.
        waitFor("pay page", () -> detail.progressView.getVisibility() == View.GONE);
        assertTrue(covers(detail));

        // The empty button opens a popup of payment methods, found through the application shadow.
        click(detail.getView().findViewById(R.id.empty_button));
        PopupWindow methods = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(methods.getContentView().findViewById(R.id.payment_icbc_btn));
        // Choosing a bank closes the popup before the bank page opens.
        assertTrue(!methods.isShowing());
        followInto("bank page", c);
        PayWebFragment pay = (PayWebFragment) shown(c.get());
        assertTrue(covers(pay));
        waitFor("cashier page", () -> shadowOf(pay.webView).getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(pay.webView).getLastLoadDataWithBaseURL();
        // The cashier page is loaded as data under the 12306 pay base URL. It names the booked
        // order and its unpaid state.
        assertEquals("https://epay.12306.cn/pay/pages", page.baseUrl);
        assertTrue(page.data, page.data.contains("订单号：" + no + "</p>"));
        assertTrue(page.data, page.data.contains("状态：未支付"));

        // the page finishes: PayPageClient submits the bank form for the chosen bank (ICBC)
        shadowOf(pay.webView).getWebViewClient().onPageFinished(pay.webView, page.baseUrl);
        // After the page finishes, the web view's client loads a javascript: URL that submits the
        // bank form.
        assertEquals("javascript:formsubmit('01020000');", shadowOf(pay.webView).getLastLoadedUrl());

        // a page ending on an app link that nothing installed opens
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(pay.webView).getWebViewClient().onPageFinished(pay.webView, "intent://platformapi/startapp?saId=10000007#Intent;scheme=alipays;end");
        // The toast is posted to the main looper, so idling runs it before the check.
        idleFor(0);
        assertEquals("未安装支付宝客户端", ShadowToast.getTextOfLatestToast());

        // back on the order detail, with no sequence number to continue: no loading stays
        c.get().onBackPressed();
        assertSame(detail, shown(c.get()));
        // With no sequence number, returning does not leave a loading indicator up.
        assertEquals(View.GONE, detail.progressView.getVisibility());
    }

    /**
     * A paid order no longer appears in the unfinished tab. After travel it shows in the history
     * with its number and without pay or cancel buttons.
     */
    @Test
    public void aPaidOrderLeavesTheUnfinishedTabAndOnceTravelledShowsInTheHistoryWithItsNumber() throws Exception {
        String no = bookOnServer();
        // The order is marked paid before login, so the first load already sees it paid.
        server.pay().markPaid(no);
        logIn();
        MainActivity home = openOrders().get();
        OrderListFragment orders = (OrderListFragment) shown(home);
        View empty = orders.getView().findViewById(R.id.empty);
        click(home.findViewById(R.id.un_completed_order));
        waitFor("no unfinished order", () -> HttpManager.getInstance().getClient().getDispatcher().getRunningCallCount() == 0);
        idleFor(0);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The tapped tab is marked selected, even though it lists nothing.
        assertTrue(home.findViewById(R.id.un_completed_order).isSelected());

        // The server records the trip before the history tab is opened, so the history includes
        // this order.
        server.twelve().travel(no, 2);
        click(home.findViewById(R.id.history_order));
        waitFor("history", () -> orders.orderAdapter.getItemCount() == 1);
        assertTrue(home.findViewById(R.id.history_order).isSelected());
        assertEquals(View.GONE, empty.getVisibility());
        View card = row(orders.recyclerView, 0);
        assertEquals(no, text(card, R.id.text_order_no));
        assertEquals(View.VISIBLE, card.findViewById(R.id.text_order_no).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.text_pay).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.text_cancel).getVisibility());
        assertEquals("已支付", text(card, R.id.text_ticket_status));
    }

    /**
     * The order is cancelled on the server after the detail has loaded it. The pay check must then
     * show the server's reason and start nothing.
     */
    @Test
    public void aPayCheckForAnOrderCancelledMeanwhileShowsTheReasonAndOpensNothing() throws Exception {
        String no = bookOnServer();
        logIn();
        TerminalActivity host = Robolectric.buildActivity(TerminalActivity.class,
                launchIntent(TerminalActivity.class, OrderDetailFragment.class, null)).setup().get();
        OrderDetailFragment detail = showDetail(host);
        // Cancelling only after showDetail means the app still holds the order as unpaid when pay
        // is tapped.
        cancelOnServer(no);

        click(detail.getView().findViewById(R.id.empty_button));
        PopupWindow methods = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(methods.getContentView().findViewById(R.id.payment_boc_btn));
        // payOrderCheck is set once the check's reply has been handled.
        waitFor("pay check", () -> detail.payOrderCheck != null);
        assertEquals("您没有待支付的订单", ShadowToast.getTextOfLatestToast());
        // No activity was started: the refused check opens neither a bank page nor any other
        // screen.
        assertNull(nextStarted(host));
    }
}
