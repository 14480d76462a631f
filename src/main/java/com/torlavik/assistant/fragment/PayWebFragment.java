/*
 * Runs a payment inside a JavaScript-enabled bridge web view. onViewCreated reads the method index
 * and the check result from the arguments and posts the pay form. PayOrderCallback and
 * PayPageHandler load the reply HTML, and PayPageClient then submits the bank choice, fetches the
 * cashier's QR image, or hands intent URLs to openAlipayIntent. The QR image comes back through
 * BarCodeHandler and is decoded by QrDecodeTask, which loads the decoded URL here. webView,
 * payIndex and handler are package-private so those helpers can reach them.
 */
package com.torlavik.assistant.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.torlavik.assistant.R;
import com.torlavik.assistant.data.PayOrderCheck;
import com.torlavik.assistant.network.HttpManager;
import com.torlavik.assistant.util.ToastUtils;

public class PayWebFragment extends BaseFragment {
    /**
     * These indexes are shared with OrderDetailFragment and arrive in the arguments under
     * PAY_INDEX. submitBankForm maps each of them to a formsubmit code, except INDEX_DEFAULT and
     * INDEX_ALIPAY_ONLINE.
     */
    public static final int INDEX_DEFAULT = 0;
    public static final int INDEX_ALIPAY = 1;
    public static final int INDEX_CMB = 2;
    public static final int INDEX_ICBC = 3;
    public static final int INDEX_CCB = 4;
    public static final int INDEX_ABC = 5;
    public static final int INDEX_BOC = 6;
    public static final int INDEX_UNION = 7;
    public static final int INDEX_ALIPAY_ONLINE = 8;

    /**
     * Created with the fragment, so it runs on that thread's looper. PayOrderCallback posts reply
     * bodies through it.
     */
    Handler handler = new PayPageHandler(this);

    public static final String PAY_INDEX = "index";
    /**
     * Stays INDEX_ALIPAY only when there are no arguments. If arguments lack PAY_INDEX, getInt
     * returns 0, which is INDEX_DEFAULT.
     */
    int payIndex = INDEX_ALIPAY;
    BridgeWebView webView;

    /**
     * Asks the page's "getBarCode" bridge handler for the QR image, and BarCodeHandler receives
     * the base64 reply.
     */
    final void fetchBarCode() {
        webView.callHandler("getBarCode", "", new BarCodeHandler(this));
    }

    void decodeQrCode(byte[] data) {
        new QrDecodeTask(this, data).execute();
    }

    /**
     * Calls the page's formsubmit JavaScript function with the code for the chosen bank, which
     * needs the JavaScript enabled in onCreateView. An index with no case runs nothing and leaves
     * the page as loaded.
     */
    void submitBankForm(int bank) {
        switch (bank) {
            case INDEX_ALIPAY:
                webView.loadUrl("javascript:formsubmit('33000010');");
                break;
            case INDEX_CMB:
                webView.loadUrl("javascript:formsubmit('03080000');");
                break;
            case INDEX_ICBC:
                webView.loadUrl("javascript:formsubmit('01020000');");
                break;
            case INDEX_CCB:
                webView.loadUrl("javascript:formsubmit('01050000');");
                break;
            case INDEX_ABC:
                webView.loadUrl("javascript:formsubmit('01030000');");
                break;
            case INDEX_BOC:
                webView.loadUrl("javascript:formsubmit('01040000');");
                break;
            case INDEX_UNION:
                webView.loadUrl("javascript:formsubmit('00011000')");
                break;
            default:
        }
    }

    /*
     * post the pay order form to its pay url
     */
    private void submitPayOrder(PayOrderCheck payOrder) {
        if (payOrder == null || !URLUtil.isValidUrl(payOrder.getPayUrl()))
            return;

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

        HttpManager.getInstance().getClient().newCall(request).enqueue(new PayOrderCallback(this));
    }

    /**
     * Rewrites the URL the same way as OrderDetailFragment.openAlipayIntent, but never touches the
     * loading indicator.
     */
    void openAlipayIntent(String url) {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mobile_pay, container, false);
        webView = (BridgeWebView) v.findViewById(R.id.webview);
        // JavaScript is needed both for formsubmit and for the bridge handlers.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        // A text zoom of 50 is a percentage, so page text renders at half its normal size.
        webView.getSettings().setTextZoom(50);
        webView.setWebViewClient(new PayPageClient(this, webView));
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleRes(R.string.title_activity_mobile_pay);
        // With no arguments, payIndex keeps INDEX_ALIPAY and no form is posted, so the web view
        // stays empty.
        Bundle args = getArguments();
        if (args != null)
            payIndex = args.getInt(PAY_INDEX);
        if (args != null && args.containsKey("data"))
            submitPayOrder((PayOrderCheck) args.getSerializable("data"));
    }

}
