package com.torlavik.stub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the easy-buy servers ({@code *.example:8443/12306/...}). Requests carry the form or
 * query fields ver, uniqueId, os, token and data (a JSON object); replies are
 * {@code {"resultStatus": {"code": 0 | 1, "msg": ...}, "resultData": ...}}.
 *
 * Members: one per 12306 login (made on its first kid_login, named login + "_^T" until a phone is
 * bound), and phone accounts. Binding a phone (kid_phoneLogin / kid_register with the member's
 * token) joins them; the name is then the 12306 login. Gold is bought through the payment SDK
 * (kid_getOrderInfo makes the order; it is credited once {@link PayServer} holds it paid) and spent
 * on offline ticket tasks: 1000 per passenger, x1.2 for a single train.
 *
 * Seeded: phone 13800138000, password 123456, 5000 gold, no 12306 login bound yet.
 */
public final class EasyBuy {

    static final String LATEST_VERSION = "1.0.1";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Gold packages the server sells: gold -> price in yuan. */
    static final Map<Integer, Integer> PACKAGES = new LinkedHashMap<>();

    static {
        PACKAGES.put(10, 1);
        PACKAGES.put(50, 5);
        PACKAGES.put(100, 10);
        PACKAGES.put(500, 50);
    }

    static final class Member {
        String login;
        String phone;
        String password;
        int gold;
        final List<Map<String, Object>> records = new ArrayList<>();

        String name() {
            if (login == null) return phone;
            return phone == null ? login + "_^T" : login;
        }
    }

    static final class GoldOrder {
        final String orderNo;
        Member member;
        final int gold;
        boolean credited;

        GoldOrder(String orderNo, Member member, int gold) {
            this.orderNo = orderNo;
            this.member = member;
            this.gold = gold;
        }
    }

    static final class Task {
        final int id;
        Member member;
        final Map<String, Object> data;
        final String passengerNames;
        final int cost;
        final LocalDateTime created;
        boolean deleted;
        LocalDateTime deletedAt;

        Task(int id, Member member, Map<String, Object> data, String passengerNames, int cost, LocalDateTime created) {
            this.id = id;
            this.member = member;
            this.data = data;
            this.passengerNames = passengerNames;
            this.cost = cost;
            this.created = created;
        }

        /** A task runs until its travel day is over. */
        LocalDateTime lastChance() {
            return LocalDate.parse(String.valueOf(data.get("trainDate"))).atTime(23, 59, 59);
        }
    }

    private final PayServer pay;
    private final List<Member> members = new ArrayList<>();
    private final Map<String, Member> tokens = new LinkedHashMap<>();
    private final List<GoldOrder> goldOrders = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private int orderCounter;
    private String latestVersion = LATEST_VERSION;

    EasyBuy(PayServer pay) {
        this.pay = pay;
        Member seeded = new Member();
        seeded.phone = "13800138000";
        seeded.password = "123456";
        members.add(seeded);
        addGold(seeded, 5000, "");
    }

    // ---- test hooks -------------------------------------------------------------------------

    /** Gold of the member with this phone, 12306 login or name; -1 if none. */
    public synchronized int gold(String phoneOrLogin) {
        Member m = member(phoneOrLogin);
        if (m == null) return -1;
        creditPaid(m);
        return m.gold;
    }

    /** Sets the version androidSoftwareUpgrade offers (the app is 1.0.0). */
    public synchronized void latestVersion(String version) {
        latestVersion = version;
    }

    /** The SDK order numbers (mhtOrderNo) of gold purchases, oldest first. */
    public synchronized List<String> goldOrderNumbers() {
        List<String> list = new ArrayList<>();
        for (GoldOrder o : goldOrders) list.add(o.orderNo);
        return list;
    }

    private Member member(String key) {
        for (Member m : members) {
            if (key.equals(m.phone) || key.equals(m.login) || key.equals(m.name())) return m;
        }
        return null;
    }

    // ---- routing ----------------------------------------------------------------------------

    synchronized void handle(Http.Req req) {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        if (name.equals("androidSoftwareUpgrade")) {
            req.json(reply(Http.map("version", latestVersion, "minVersion", "1.0.0",
                    "url", "https://www.ticketserver.example:8443/12306/download/assistant-" + latestVersion + ".apk",
                    "explain", "1. 新增离线抢票任务\n2. 修复已知问题")));
            return;
        }
        if (name.equals("offlineTickets.html")) {
            req.html(Twelve.page("离线抢票说明", "<p>选择车次、席别和乘客后创建离线抢票任务，服务器将持续为您查询余票并尝试下单。"
                    + "每位乘客需1000金币，只选一个车次时为1200金币；删除运行中的任务退还金币。</p>"));
            return;
        }
        Map<String, Object> data = Http.parseObject(req.param("data").isEmpty() ? "{}" : req.param("data"));
        if (data == null || req.param("ver").isEmpty() || req.param("uniqueId").isEmpty()) {
            req.json(error("参数错误"));
            return;
        }
        Member m = tokens.get(req.param("token"));
        switch (name) {
            case "kid_isUserAlreadyExists": userExists(req, data); break;
            case "kid_login": login(req, data); break;
            case "kid_phoneLogin": phoneLogin(req, data, m); break;
            case "kid_register": register(req, data, m); break;
            case "kid_tokenToGold": tokenToGold(req, m); break;
            case "kid_getGolds": goldRecords(req, m); break;
            case "kid_getOrderInfo": orderInfo(req, data, m); break;
            case "kid_submitAgentTicket": submitTask(req, data, m); break;
            case "kid_getAgentRunningTask": taskList(req, m); break;
            case "kid_deleteRunningTask": deleteTask(req, data, m); break;
            default: req.text(404, "Not Found: " + req.path);
        }
    }

    static Map<String, Object> reply(Object data) {
        return Http.map("resultStatus", Http.map("code", 0, "msg", "成功"), "resultData", data);
    }

    /** A refusal: code 1, the reason as msg and as resultData. */
    static Map<String, Object> error(String message) {
        return Http.map("resultStatus", Http.map("code", 1, "msg", message), "resultData", message);
    }

    /** The reply of the phone login and registration: resultData.result "ok" or the reason. */
    static Map<String, Object> result(String result) {
        Map<String, Object> reply = reply(Http.map("result", result));
        if (!result.equals("ok")) reply.put("resultStatus", Http.map("code", 1, "msg", result));
        return reply;
    }

    private static String text(Map<String, Object> data, String key) {
        Object value = data.get(key);
        return value == null ? "" : String.valueOf(value).trim();
    }

    // ---- accounts ---------------------------------------------------------------------------

    /** resultData 1 when the phone has an account, 0 when not. */
    private void userExists(Http.Req req, Map<String, Object> data) {
        String phone = text(data, "login");
        if (!phone.matches("1\\d{10}")) {
            req.json(error("手机号码格式不正确"));
            return;
        }
        boolean exists = false;
        for (Member m : members) exists |= phone.equals(m.phone);
        req.json(reply(exists ? 1 : 0));
    }

    /** The member of a 12306 login, made on first use; a new token each time. */
    private void login(Http.Req req, Map<String, Object> data) {
        String login = text(data, "login");
        if (login.isEmpty() || text(data, "pwd").isEmpty()) {
            req.json(error("请先登录12306账号"));
            return;
        }
        Member m = null;
        for (Member x : members) if (login.equals(x.login)) m = x;
        if (m == null) {
            m = new Member();
            m.login = login;
            members.add(m);
        }
        String token = Http.hex(16);
        tokens.put(token, m);
        req.json(reply(Http.map("member", Http.map("token", token, "qLogin", m.name(), "gold", gold(m),
                "phone", m.phone == null ? "" : m.phone))));
    }

    private int gold(Member m) {
        creditPaid(m);
        return m.gold;
    }

    /** Binds a registered phone to the token's (unbound) member; resultData.result "ok" or why not. */
    private void phoneLogin(Http.Req req, Map<String, Object> data, Member m) {
        Member phoneMember = null;
        for (Member x : members) if (text(data, "login").equals(x.phone)) phoneMember = x;
        String result;
        if (m == null) {
            result = "请先登录";
        } else if (phoneMember == null) {
            result = "该手机号尚未注册";
        } else if (!phoneMember.password.equals(text(data, "pwd"))) {
            result = "密码错误";
        } else if (phoneMember != m && phoneMember.login != null && !phoneMember.login.equals(m.login)) {
            result = "该手机号已绑定其他12306账号";
        } else if (phoneMember != m && m.phone != null) {
            result = "当前账号已绑定其他手机号";
        } else {
            if (phoneMember != m) merge(m, phoneMember);
            result = "ok";
        }
        req.json(result(result));
    }

    /** Registers the phone for the token's member; resultData.result "ok" or why not. */
    private void register(Http.Req req, Map<String, Object> data, Member m) {
        String phone = text(data, "login");
        String result;
        boolean taken = false;
        for (Member x : members) taken |= phone.equals(x.phone);
        if (m == null) {
            result = "请先登录";
        } else if (!phone.matches("1\\d{10}")) {
            result = "手机号码格式不正确";
        } else if (taken) {
            result = "该手机号已注册";
        } else if (m.phone != null) {
            result = "当前账号已绑定其他手机号";
        } else if (text(data, "pwd").length() < 6) {
            result = "密码至少6位";
        } else {
            m.phone = phone;
            m.password = text(data, "pwd");
            result = "ok";
        }
        req.json(result(result));
    }

    /** The unbound member joins the phone account: its login, gold, records, orders and tokens. */
    private void merge(Member from, Member into) {
        into.login = from.login;
        into.gold += from.gold;
        into.records.addAll(from.records);
        for (GoldOrder o : goldOrders) if (o.member == from) o.member = into;
        for (Task t : tasks) if (t.member == from) t.member = into;
        for (Map.Entry<String, Member> e : tokens.entrySet()) if (e.getValue() == from) e.setValue(into);
        members.remove(from);
    }

    // ---- gold -------------------------------------------------------------------------------

    private void addGold(Member m, int amount, String consumption) {
        m.gold += amount;
        m.records.add(0, Http.map("value", (amount >= 0 ? "+" : "") + amount, "consumption", consumption,
                "createTime", LocalDateTime.now().format(TIME)));
    }

    /** Credits the gold of the member's orders the pay server now holds paid (once each). */
    private void creditPaid(Member m) {
        for (GoldOrder o : goldOrders) {
            if (o.member == m && !o.credited && pay.isPaid(o.orderNo)) {
                o.credited = true;
                addGold(m, o.gold, "");
            }
        }
    }

    private void tokenToGold(Http.Req req, Member m) {
        req.json(m == null ? error("请先登录") : reply(gold(m)));
    }

    private void goldRecords(Http.Req req, Member m) {
        if (m == null) {
            req.json(error("请先登录"));
            return;
        }
        creditPaid(m);
        req.json(reply(Http.map("list", new ArrayList<>(m.records))));
    }

    /** A gold package's order for the payment SDK: key=value&..., values URL-encoded. */
    private void orderInfo(Http.Req req, Map<String, Object> data, Member m) {
        int gold;
        int price;
        try {
            gold = Integer.parseInt(text(data, "gold"));
            price = Integer.parseInt(text(data, "price"));
        } catch (NumberFormatException e) {
            req.json(error("金币套餐不存在"));
            return;
        }
        if (m == null || !text(data, "userID").equals(m.name())) {
            req.json(error("请先登录"));
            return;
        }
        if (!PACKAGES.containsKey(gold) || PACKAGES.get(gold) != price) {
            req.json(error("金币套餐不存在"));
            return;
        }
        orderCounter++;
        LocalDateTime now = LocalDateTime.now();
        String orderNo = "KG" + now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", orderCounter);
        goldOrders.add(new GoldOrder(orderNo, m, gold));
        Map<String, String> order = new LinkedHashMap<>();
        order.put("appId", PayServer.APP_ID);
        order.put("mhtOrderNo", orderNo);
        order.put("mhtOrderName", gold + "金币");
        order.put("mhtOrderType", "01");
        order.put("mhtCurrencyType", "156");
        order.put("mhtOrderAmt", String.valueOf(price * 100));
        order.put("mhtOrderDetail", "购买" + gold + "金币");
        order.put("mhtOrderStartTime", now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        order.put("notifyUrl", "https://service.example:8443/12306/kid_payNotify");
        order.put("mhtCharset", "UTF-8");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : order.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(Http.encode(e.getValue()));
        }
        req.json(reply(Http.map("data", sb.toString(), "orderNo", orderNo)));
    }

    // ---- offline ticket tasks ---------------------------------------------------------------

    /** Makes a running task and spends its gold; resultData "ok" or why not. */
    private void submitTask(Http.Req req, Map<String, Object> data, Member m) {
        List<String> names = new ArrayList<>();
        Object list = Http.parse(text(data, "list"));
        if (list instanceof List) {
            for (Object p : (List<?>) list) {
                if (p instanceof Map && !String.valueOf(((Map<?, ?>) p).get("name")).trim().isEmpty()) {
                    names.add(String.valueOf(((Map<?, ?>) p).get("name")).trim());
                }
            }
        }
        String[] trains = text(data, "trainCode").isEmpty() ? new String[0] : text(data, "trainCode").split("#");
        LocalDate day;
        try {
            day = LocalDate.parse(text(data, "trainDate"));
        } catch (DateTimeParseException e) {
            day = null;
        }
        String result = null;
        if (m == null) {
            result = "请先登录";
        } else if (names.isEmpty()) {
            result = "请选择乘客";
        } else if (trains.length == 0) {
            result = "请选择车次";
        } else if (text(data, "fromStation").isEmpty() || text(data, "toStation").isEmpty()) {
            result = "请选择出发站和到达站";
        } else if (day == null || day.isBefore(LocalDate.now())) {
            result = "乘车日期不正确";
        } else if (text(data, "login").isEmpty() || text(data, "pwd").isEmpty()) {
            result = "请先登录12306账号";
        }
        int cost = 1000 * names.size();
        if (trains.length == 1) cost = (int) (cost * 1.2);
        if (result == null && gold(m) < cost) result = "金币不足，请先购买金币";
        if (result != null) {
            req.json(error(result));
            return;
        }
        Task task = new Task(tasks.size() + 1, m, data, String.join(",", names), cost, LocalDateTime.now());
        tasks.add(task);
        addGold(m, -cost, "离线抢票 " + text(data, "fromStation") + "-" + text(data, "toStation") + " " + day);
        req.json(reply("ok"));
    }

    /** The member's tasks, newest first; status and counts follow from the time. */
    private void taskList(Http.Req req, Member m) {
        if (m == null) {
            req.json(error("请先登录"));
            return;
        }
        List<Object> list = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now();
        for (int i = tasks.size() - 1; i >= 0; i--) {
            Task t = tasks.get(i);
            if (t.member != m) continue;
            String status = "running";
            LocalDateTime end = null;
            String info = "";
            if (t.deleted) {
                status = "deleted";
                end = t.deletedAt;
                info = "任务已删除，金币已退还";
            } else if (now.isAfter(t.lastChance())) {
                status = "expired";
                end = t.lastChance();
                info = "乘车日期已过，未能抢到车票";
            }
            long seconds = java.time.Duration.between(t.created, end == null ? now : end).getSeconds();
            list.add(Http.map("id", String.valueOf(t.id), "fromStation", text(t.data, "fromStation"),
                    "toStation", text(t.data, "toStation"), "trainDate", text(t.data, "trainDate"),
                    "trainCode", text(t.data, "trainCode"), "seatType", text(t.data, "seatType"),
                    "passengerName", t.passengerNames, "tb_agent_usertable_login", text(t.data, "login"),
                    "createTime", t.created.format(TIME), "endTime", end == null ? "" : end.format(TIME),
                    "count", (int) (seconds / 5), "tryNumber", "0", "resultInfo", info, "status", status));
        }
        req.json(reply(Http.map("list", list)));
    }

    /** Deletes a running task and gives its gold back; resultData "ok" or why not. */
    private void deleteTask(Http.Req req, Map<String, Object> data, Member m) {
        for (Task t : tasks) {
            if (m != null && t.member == m && String.valueOf(t.id).equals(text(data, "uid"))
                    && !t.deleted && !LocalDateTime.now().isAfter(t.lastChance())) {
                t.deleted = true;
                t.deletedAt = LocalDateTime.now();
                addGold(m, t.cost, "");
                req.json(reply("ok"));
                return;
            }
        }
        req.json(error("任务不存在或已结束"));
    }
}
