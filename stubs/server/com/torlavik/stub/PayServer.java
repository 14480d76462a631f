package com.torlavik.stub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Billing stand-in, and the pay server of the payment SDK ({@code POST /paygw/api}; protocol as the
 * SDK's ApiTask describes it: form fields in, {@code key=value&...} with URL-encoded values out,
 * responseCode "0000" when done).
 *
 * It keeps every order that can be paid: the SDK's trades (opened by ORDER_INIT, keyed by the
 * merchant's mhtOrderNo) and the 12306 orders (registered by {@link Twelve}). It takes no money:
 * every order stays unpaid unless a test calls {@link #markPaid(String)}, the only way an order
 * becomes paid.
 */
public final class PayServer {

    /** The easy-buy server's merchant app id, and the key the SDK signs trade queries with. */
    static final String APP_ID = "1460000000000306";
    static final String SIGN_KEY = "bramelio_plugin_sign_key";

    static final class Bill {
        final String orderNo;
        final long amountFen;
        final String subject;
        boolean paid;
        boolean closed;
        String appId;
        String tradeNo;
        String reserveSign;

        Bill(String orderNo, long amountFen, String subject) {
            this.orderNo = orderNo;
            this.amountFen = amountFen;
            this.subject = subject;
        }
    }

    private final Map<String, Bill> bills = new LinkedHashMap<>();
    private int tradeCounter;

    // ---- test hooks and the other servers' use ----------------------------------------------

    /**
     * Marks an order paid: a 12306 sequence number, an SDK trade's mhtOrderNo or its
     * nowPayOrderNo. The only way anything becomes paid.
     *
     * @throws IllegalArgumentException for an order this server does not hold
     * @throws IllegalStateException    for an order already closed unpaid (e.g. cancelled)
     */
    public synchronized void markPaid(String orderNo) {
        Bill bill = find(orderNo);
        if (bill == null) throw new IllegalArgumentException("no such order: " + orderNo);
        if (bill.closed) throw new IllegalStateException("order closed: " + orderNo);
        bill.paid = true;
    }

    public synchronized boolean isPaid(String orderNo) {
        Bill bill = find(orderNo);
        return bill != null && bill.paid;
    }

    synchronized void register(String orderNo, long amountFen, String subject) {
        bills.put(orderNo, new Bill(orderNo, amountFen, subject));
    }

    /** An order that can no longer be paid (cancelled or expired). */
    synchronized void close(String orderNo) {
        Bill bill = bills.get(orderNo);
        if (bill != null && !bill.paid) bill.closed = true;
    }

    private Bill find(String orderNo) {
        Bill bill = bills.get(orderNo);
        if (bill != null) return bill;
        for (Bill b : bills.values()) if (orderNo.equals(b.tradeNo)) return b;
        return null;
    }

    // ---- /paygw/api -------------------------------------------------------------------------

    synchronized void handle(Http.Req req) {
        Map<String, String> reply;
        if (!req.method.equals("POST")) {
            req.text(405, "POST only");
            return;
        }
        switch (req.param("funcode")) {
            case "ORDER_INIT": reply = orderInit(req); break;
            case "VOUCHER_GET": reply = voucher(req); break;
            case "QUERY_TRADE_RESULT": reply = query(req); break;
            default: reply = refuse("1001", "不支持的功能码");
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : reply.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(Http.encode(e.getValue()));
        }
        req.contentType = "text/plain;charset=UTF-8";
        req.reply = sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> done() {
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("responseCode", "0000");
        reply.put("responseMsg", "成功");
        return reply;
    }

    private static Map<String, String> refuse(String code, String message) {
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("responseCode", code);
        reply.put("responseMsg", message);
        return reply;
    }

    /** Opens the trade for the merchant's order, or answers the open one again. */
    private Map<String, String> orderInit(Http.Req req) {
        if (!req.param("mhtOrderAmt").matches("[1-9]\\d{0,9}")) return refuse("1002", "订单金额不正确");
        long amount = Long.parseLong(req.param("mhtOrderAmt"));
        Bill bill = bills.get(req.param("mhtOrderNo"));
        if (bill == null) {
            bill = new Bill(req.param("mhtOrderNo"), amount, req.param("mhtOrderName"));
            bill.appId = req.param("appId");
            bills.put(bill.orderNo, bill);
        } else if (!req.param("appId").equals(bill.appId) || bill.amountFen != amount) {
            return refuse("1006", "商户订单号重复");
        } else if (bill.paid) {
            return refuse("1006", "订单已支付");
        } else if (bill.closed) {
            return refuse("1006", "订单已关闭");
        }
        if (bill.tradeNo == null) {
            tradeCounter++;
            bill.tradeNo = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                    + String.format("%06d", tradeCounter);
            bill.reserveSign = Http.hex(16);
        }
        Map<String, String> reply = done();
        reply.put("nowPayOrderNo", bill.tradeNo);
        reply.put("orderSysReserveSign", bill.reserveSign);
        return reply;
    }

    /** The voucher the chosen channel's client would pay with; paying it is not done here. */
    private Map<String, String> voucher(Http.Req req) {
        Bill bill = find(req.param("nowPayOrderNo"));
        if (bill == null) return refuse("1005", "交易不存在");
        String voucher = "channel=" + req.param("payChannelType") + "&tradeNo=" + bill.tradeNo
                + "&amount=" + bill.amountFen + "&subject=" + bill.subject;
        Map<String, String> reply = done();
        reply.put("nowPayOrderNo", bill.tradeNo);
        reply.put("payVoucher", voucher + "&sign=" + md5(voucher + "&" + md5(SIGN_KEY)));
        return reply;
    }

    /** Checks the MD5 signature, then tells how the merchant's order stands. */
    private Map<String, String> query(Http.Req req) {
        TreeMap<String, String> signed = new TreeMap<>();
        for (String field : new String[]{"appId", "funcode", "mhtCharset", "mhtOrderNo"}) {
            if (!req.param(field).isEmpty()) signed.put(field, req.param(field));
        }
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            if (s.length() > 0) s.append('&');
            s.append(e.getKey()).append('=').append(e.getValue());
        }
        if (!md5(s + "&" + md5(SIGN_KEY)).equals(req.param("mhtSignature"))) return refuse("1004", "签名错误");
        Bill bill = bills.get(req.param("mhtOrderNo"));
        if (bill == null || !req.param("appId").equals(bill.appId)) return refuse("1005", "订单不存在");
        Map<String, String> reply = done();
        if (bill.paid) {
            reply.put("transStatus", "SUCCESS");
            reply.put("transMsg", "支付成功");
        } else if (bill.closed) {
            reply.put("transStatus", "CLOSED");
            reply.put("transMsg", "订单已关闭");
        } else {
            reply.put("transStatus", "UNPAID");
            reply.put("transMsg", "订单未支付");
        }
        return reply;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return Http.hex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
