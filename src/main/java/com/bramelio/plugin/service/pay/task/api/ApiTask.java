package com.bramelio.plugin.service.pay.task.api;

import com.bramelio.plugin.common.error.ErrorCode;
import com.bramelio.plugin.constant.request.RequestCode;
import com.bramelio.plugin.core.SdkConstants;
import com.bramelio.plugin.net.task.RequestTask;
import com.bramelio.plugin.service.pay.result.ApiResponse;
import com.bramelio.plugin.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 支付服务器接口 (pay server protocol).
 *
 * Every request is an HTTP POST to SdkConstants.payServerUrl
 * (https://pay.bramelio.example:8443/paygw/api). When the JVM system property server.url is set
 * (e.g. http://127.0.0.1:8306), the request goes to that base instead, keeping the path and query
 * (http://127.0.0.1:8306/paygw/api).
 * Body: Content-Type application/x-www-form-urlencoded; charset=UTF-8, key=value&amp;key=value;
 * the field funcode tells the three requests apart.
 * Reply: HTTP 200, UTF-8 text key=value&amp;key=value, each value URL-encoded (UTF-8). Every reply
 * carries responseCode ("0000" = done; anything else = refused) and responseMsg (Chinese text;
 * the reason when refused). Any other HTTP status, or no answer, is failure PE002.
 *
 * funcode=ORDER_INIT (OrderInitTask): the merchant order, opening a trade.
 *   Request: the order's non-empty fields, keys ascending, values URL-encoded (UTF-8):
 *     appId, mhtCharset, mhtCurrencyType, mhtOrderAmt (fen), mhtOrderDetail, mhtOrderName,
 *     mhtOrderNo, mhtOrderStartTime, mhtOrderType, notifyUrl, [payChannelType]
 *     then &amp;funcode=ORDER_INIT&amp;deviceType=01. Unsigned.
 *   Reply: responseCode, responseMsg, nowPayOrderNo (the server's trade number),
 *     orderSysReserveSign (the server's token for this trade).
 * funcode=VOUCHER_GET (VoucherGetTask): a channel's pay voucher for the trade.
 *   Request: funcode=VOUCHER_GET, appId, nowPayOrderNo, orderSysReserveSign (both as ORDER_INIT
 *     answered), payChannelType (PayChannel code: 01 union, 02 alipay, 03 wechat wap,
 *     04 wechat plugin, 05 qq, 06 baidu), deviceType=01. Any order, values not encoded. Unsigned.
 *   Reply: responseCode, responseMsg, nowPayOrderNo, payVoucher (what the channel's client
 *     would pay with).
 * funcode=QUERY_TRADE_RESULT (QueryTradeResultTask): how the trade stands; the server decides.
 *   Request: funcode=QUERY_TRADE_RESULT, appId, mhtOrderNo, mhtCharset=UTF-8, mhtSignature,
 *     mhtSignType=MD5. Any order, values not encoded.
 *     mhtSignature = md5(S + "&amp;" + md5(SdkConstants.signKey)), where S is
 *     "appId=..&amp;funcode=QUERY_TRADE_RESULT&amp;mhtCharset=UTF-8&amp;mhtOrderNo=.." (those four
 *     fields, keys ascending, empty values left out, values as sent) and md5 is the 32 lowercase
 *     hex digits of the UTF-8 bytes (NativeUtils.md5).
 *   Reply: responseCode, responseMsg, transStatus, transMsg (the trade's status in words).
 *     transStatus: SUCCESS = paid (host told success), CLOSED = closed unpaid by the payer (host
 *     told cancel), FAIL = payment failed (host told failure PE004 with transMsg), anything else,
 *     e.g. UNPAID = not paid (host told unknown with transMsg).
 */
public abstract class ApiTask {
    protected RequestTask context;
    private RequestCode requestCode;

    public ApiTask(RequestTask context, RequestCode requestCode) {
        this.context = context;
        this.requestCode = requestCode;
    }

    /**
     * params[0] is the whole request body. Blocks until the server answers.
     */
    public ApiResponse execute(String... params) {
        ApiResponse result = new ApiResponse();
        result.requestCode = requestCode;
        try {
            result.data = parseReply(post(params[0]));
        } catch (IOException e) {
            result.errorCode = ErrorCode.PE002.name();
            result.errorMsg = ErrorCode.PE002.getMessage();
            return result;
        }
        result.errorCode = result.data.get("responseCode");
        result.errorMsg = result.data.get("responseMsg");
        result.success = "0000".equals(result.errorCode);
        return result;
    }

    private static String serverUrl() throws IOException {
        String base = System.getProperty("server.url");
        if (StringUtils.isEmpty(base)) {
            return SdkConstants.payServerUrl;
        }
        return base + new URL(SdkConstants.payServerUrl).getFile();
    }

    private static String post(String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl()).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static HashMap<String, String> parseReply(String reply) throws IOException {
        HashMap<String, String> fields = new HashMap<String, String>();
        for (String pair : reply.trim().split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                fields.put(pair.substring(0, index), URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
            }
        }
        return fields;
    }
}
