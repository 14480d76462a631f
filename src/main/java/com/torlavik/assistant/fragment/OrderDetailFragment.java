/*
 * Keeps an unpaid order's payment state in package-private fields that its callback classes read
 * and write. payOrderCheck holds the last check result, and firstAlipayAttempt makes the app
 * button either start a new check or continue the existing order. webView is a BridgeWebView built
 * in code rather than taken from the layout; it receives page HTML, bridge calls and the handler's
 * messages. The layout supplies only the pay button, the countdown and the inherited list. Every
 * payment choice comes from a full-screen popup whose buttons all route through onClick.
 */
package com.torlavik.assistant.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.torlavik.assistant.R;
import com.torlavik.assistant.adapter.TicketOrderAdapter;
import com.torlavik.assistant.data.PayOrderCheck;
import com.torlavik.assistant.data.SimpleModel;
import com.torlavik.assistant.network.HttpManager;
import com.torlavik.assistant.util.CommonUtils;
import com.torlavik.assistant.util.ToastUtils;

/**
 * Shows an unpaid order and drives its payment. onCreate posts to payOrder/init, and choosing a
 * method posts paycheckNew. PayCheckCallback then posts the pay form here for the first app
 * attempt, or opens PayWebFragment.
 */
public class OrderDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * This is the layout's empty_button, relabelled as the pay button in onViewCreated. That id is
     * the case onClick matches to open the popup.
     */
    private TextView payButton;
    CountdownView countdownView;
    /**
     * Created in onCreate before any view exists and attached to recyclerView in onViewCreated.
     */
    TicketOrderAdapter adapter;
    private PopupWindow paymentPopup;
    /**
     * Set by PayCheckCallback on each check, and reset to null when a check request fails.
     * PayInitPageCallback reads it to repost the pay form.
     */
    PayOrderCheck payOrderCheck;
    /**
     * continuePayment and onGoBack send nothing unless this is non-empty.
     */
    String orderSequenceNo;
    BridgeWebView webView;
    /**
     * Starts true. PayCheckCallback clears it after the first app payment posts its form, and from
     * then on the app button calls continuePayment instead of a new check.
     */
    boolean firstAlipayAttempt = true;
    /**
     * Created with the fragment, so it runs messages on that thread's looper. Each message must
     * carry an HTML String in obj, which PaymentPageHandler loads into webView.
     */
    Handler handler = new PaymentPageHandler(this);

    /**
     * Closes any open popup first, so at most one popup exists at a time. The ten buttons below
     * all share onClick, which tells them apart by view id.
     */
    private void showPaymentPopup() {
        dismissPopup();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.layout_payment_popup, null);

        contentView.findViewById(R.id.payment_alipay_one_btn).setOnClickListener(this);
        contentView.findViewById(R.id.payment_cmb_btn).setOnClickListener(this);
        contentView.findViewById(R.id.payment_boc_btn).setOnClickListener(this);
        contentView.findViewById(R.id.payment_icbc_btn).setOnClickListener(this);
        contentView.findViewById(R.id.payment_alipay_online_btn).setOnClickListener(this);
        contentView.findViewById(R.id.payment_ccb_btn).setOnClickListener(this);
        contentView.findViewById(R.id.payment_abc_btn).setOnClickListener(this);
        contentView.findViewById(R.id.payment_union_btn).setOnClickListener(this);
        contentView.findViewById(R.id.payment_cancel_btn).setOnClickListener(this);
        contentView.findViewById(R.id.payment_more_btn).setOnClickListener(this);

        contentView.setOnClickListener(new PopupDismissClickListener(this));
        // The popup fills the screen, so contentView's own click listener covers every area
        // outside the buttons.
        paymentPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The background drawable, together with setFocusable(true), lets the popup take focus and
        // receive key events such as back.
        paymentPopup.setBackgroundDrawable(new BitmapDrawable());
        paymentPopup.setFocusable(true);
        // Anchored to webView, so onActivityCreated must have created it before the pay button is used.
        paymentPopup.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_detail, container, false);
        payButton = (TextView) view.findViewById(R.id.empty_button);
        countdownView = (CountdownView) view.findViewById(R.id.v_countdownView);
        return view;
    }

    /**
     * Calls the page's "getBarCode" bridge handler with an empty payload. QrImageBase64Listener
     * receives the reply.
     */
    void fetchBarCode() {
        webView.callHandler("getBarCode", "", new QrImageBase64Listener(this));
    }

    /**
     * The negative button, labelled with the try-again text, runs RetryDialogCallback, and the
     * positive button, labelled with the cancel text, runs RelogDialogCallback.
     */
    final void showForcedLogoutDialog() {
        new MaterialDialog.Builder(getContext())
                .content("\u8d26\u6237\u5df2\u88ab\u5f3a\u5236\u9000\u51fa\uff0c\u8bf7\u91cd\u65b0\u767b\u9646\uff01")
                .negativeText(R.string.button_try_again)
                .positiveText(R.string.button_cancel)
                .onNegative(new RetryDialogCallback(this))
                .onPositive(new RelogDialogCallback(this))
                .show();
    }

    /**
     * The init request is sent before the view exists, and loading is shown here and again in
     * onViewCreated. titleRes is stored here and applied in onActivityCreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new TicketOrderAdapter();
        showLoading();
        checkPayOrderStatus();
        titleRes = R.string.title_activity_order_detail;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        payButton.setText(R.string.button_sure_to_pay);
        payButton.setOnClickListener(this);
        refreshRecyclerView.setEnabled(false);
        recyclerView.setAdapter(adapter);
        showLoading();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleRes(titleRes);
        // webView is created only here. PayInitPageCallback and the handler's messages write into
        // it, so they need this method to have run first.
        webView = new BridgeWebView(getContext());
        // Asks the page's "getOrderDetail" bridge handler for data, and PayOrderJsonListener
        // handles the reply.
        webView.callHandler("getOrderDetail", "", new PayOrderJsonListener(this));
        webView.setWebViewClient(new PayPageWebViewClient(this, webView));
    }

    /**
     * The form carries only an empty _json_att field. PayInitPageCallback receives the reply HTML.
     */
    final void checkPayOrderStatus() {
        RequestBody formBody = new FormEncodingBuilder().
                add("_json_att", "")
                .build();
        Request request = new Request.Builder()
                .post(formBody)
                .url("https://kyfw.12306.cn/otn/payOrder/init")
                .build();

        HttpManager.getInstance().getClient().newCall(request).enqueue(new PayInitPageCallback(this));
    }


    /**
     * Does nothing when no popup has been created yet or it is already closed.
     */
    final void dismissPopup() {
        if (paymentPopup != null && paymentPopup.isShowing())
            paymentPopup.dismiss();
    }

    void openAlipayIntent(String url) {
        hideLoading();
        if (!TextUtils.isEmpty(url)) {
            // turn the intent url into an alipayqr url
            String alipayUrl = url.split(";")[0].replace("intent", "alipayqr");
            Intent starter = new Intent();
            starter.setAction(Intent.ACTION_VIEW);
            starter.setData(Uri.parse(alipayUrl));
            try {
                startActivity(starter);
            } catch (ActivityNotFoundException e) {
                ToastUtils.getInstance().showResource(R.string.pay_dialog_alipay_not_installed);
            }
        }
    }

    /*
     * post the pay order form to its pay url
     */
    void submitPayOrder(PayOrderCheck payOrder) {
        // Sends nothing when there is no check result or when its pay URL fails
        // URLUtil.isValidUrl.
        if (payOrder == null || !URLUtil.isValidUrl(payOrder.getPayUrl()))
            return;

        // Every field is copied from the check result, and the Referer header names the init page.
        // PayOrderSubmitCallback handles the reply.
        RequestBody formBody = new FormEncodingBuilder().
                add("_json_att", "")
                .add("interfaceName", payOrder.getInterfaceName())
                .add("interfaceVersion", payOrder.getInterfaceVersion())
                .add("tranData", payOrder.getTranData())
                .add("merSignMsg", payOrder.getSignMsg())
                .add("appId", payOrder.getAppId())
                .add("transType", payOrder.getTransType())
                .build();

        Request request = new Request.Builder()
                .addHeader("Referer", "https://kyfw.12306.cn/otn/payOrder/init")
                .url(payOrder.getPayUrl())
                .post(formBody)
                .build();

        HttpManager.getInstance().getClient().newCall(request).enqueue(new PayOrderSubmitCallback(this));
    }


    void decodeQrCode(byte[] data) {
        new QrCodeDecodeTask(this, data).execute();
    }

    /**
     * Closes the popup before the check request goes out.
     */
    private void payByIndex(int index) {
        dismissPopup();
        submitOrderCheck(index);
    }

    /**
     * Every field is empty except if_buy_insure_only, which is "N". payIndex is not sent to the
     * server; PayCheckCallback carries it to decide where the result goes.
     */
    private void submitOrderCheck(int payIndex) {
        FormEncodingBuilder formBodyBuilder = new FormEncodingBuilder();
        formBodyBuilder.add("batch_nos", "")
                .add("coach_nos", "")
                .add("seat_nos", "")
                .add("passenger_id_types", "")
                .add("passenger_id_nos", "")
                .add("passenger_names", "")
                .add("insure_price_all", "")
                .add("insure_types", "")
                .add("if_buy_insure_only", "N")
                .add("hasBoughtIns", "")
                .add("_json_att", "");

        RequestBody formBody = formBodyBuilder.build();

        Request request = new Request.Builder()
                .post(formBody)
                .url("https://kyfw.12306.cn/otn/payOrder/paycheckNew")
                .build();

        HttpManager.getInstance().getClient().newCall(request).enqueue(new PayCheckCallback(this, PayOrderCheck.class, payIndex));
    }

    /**
     * The guard tests the orderSequenceNo field while the form uses the sequenceNo argument. Both
     * callers pass orderSequenceNo, so the two agree. ExistErrorCallback handles the reply.
     */
    private void continuePayment(String sequenceNo) {
        if (!TextUtils.isEmpty(orderSequenceNo)) {
            FormEncodingBuilder formBuilder = new FormEncodingBuilder();
            formBuilder.addEncoded("sequence_no", sequenceNo);
            formBuilder.addEncoded("pay_flag", "pay");
            formBuilder.addEncoded("_json_att", "");

            Request request = new Request.Builder()
                    .url("https://kyfw.12306.cn/otn/queryOrder/continuePayNoCompleteMyOrder")
                    .post(formBuilder.build())
                    .build();

            HttpManager.getInstance().getClient().newCall(request).enqueue(new ExistErrorCallback(this, SimpleModel.class));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_button:
                com.umeng.analytics.MobclickAgent.onEvent(getContext(), "order_detail_fragment_pay");
                showPaymentPopup();
                break;
            case R.id.payment_alipay_one_btn:
                // The app button works only when that package is installed. The first tap runs a
                // new check with INDEX_ALIPAY, and later taps continue the existing order.
                if (CommonUtils.isPackageInstalled(getContext(), "com.eg.android.AlipayGphone")) {
                    if (firstAlipayAttempt) {
                        com.umeng.analytics.MobclickAgent.onEvent(getContext(), "alipay_12306");
                        payByIndex(PayWebFragment.INDEX_ALIPAY);
                    } else
                        continuePayment(orderSequenceNo);
                } else
                    ToastUtils.getInstance().showResource(R.string.pay_dialog_alipay_not_installed);
                break;
            // PayWebFragment.submitBankForm has no case for INDEX_ALIPAY_ONLINE, so the payment
            // page is not submitted automatically for it.
            case R.id.payment_alipay_online_btn:
                payByIndex(PayWebFragment.INDEX_ALIPAY_ONLINE);
                break;
            case R.id.payment_boc_btn:
                payByIndex(PayWebFragment.INDEX_BOC);
                break;
            case R.id.payment_cancel_btn:
                dismissPopup();
                break;
            case R.id.payment_cmb_btn:
                payByIndex(PayWebFragment.INDEX_CMB);
                break;
            // The more button uses INDEX_DEFAULT, which submitBankForm also leaves unsubmitted, so
            // the user picks the method on the page.
            case R.id.payment_more_btn:
                payByIndex(PayWebFragment.INDEX_DEFAULT);
                break;
            case R.id.payment_abc_btn:
                payByIndex(PayWebFragment.INDEX_ABC);
                break;
            case R.id.payment_ccb_btn:
                payByIndex(PayWebFragment.INDEX_CCB);
                break;
            case R.id.payment_union_btn:
                payByIndex(PayWebFragment.INDEX_UNION);
                break;
            case R.id.payment_icbc_btn:
                payByIndex(PayWebFragment.INDEX_ICBC);
                break;
            default:
        }
    }

    @Override
    public void onGoBack() {
        // Resumes the unpaid order. If orderSequenceNo is empty, continuePayment sends nothing, so
        // no loading is shown.
        if (!TextUtils.isEmpty(orderSequenceNo)) {
            showLoading();
        }
        continuePayment(orderSequenceNo);
    }
}
