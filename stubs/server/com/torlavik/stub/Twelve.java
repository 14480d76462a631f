/*
 * Serves 12306's query, login, booking and order pages from memory. handle sends each path to one
 * method, after session() has found the caller's Session by its JSESSIONID cookie, or made a new
 * one when the cookie is missing or unknown. A booking must go in order: submitOrderRequest, with
 * a secretStr from a left-ticket query; then initDc, which issues the tokens; then checkOrderInfo,
 * getQueueCount, confirmSingleForQueue, queryOrderWaitTime and resultOrderForDcQueue. Each step
 * after initDc needs the REPEAT_SUBMIT_TOKEN that initDc gave out. Seats are taken from the
 * Timetable and given back to it, and each order's amount in fen is registered with the PayServer,
 * which status() asks whether the order is paid.
 */
package com.torlavik.stub;

import com.torlavik.stub.Timetable.SeatClass;
import com.torlavik.stub.Timetable.Train;
import com.torlavik.stub.Timetable.Trip;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for 12306 ({@code kyfw.12306.cn/otn/...} and the {@code epay.12306.cn} cashier).
 * Replies use 12306's envelope {@code {validateMessagesShowId, status, httpstatus, data, messages,
 * validateMessages}}; pages are HTML. State lives here: accounts and their passengers, sessions
 * (cookie JSESSIONID) with their captchas and the order being booked, and orders. Orders go to the
 * billing ledger ({@link PayServer}); only a test marking one paid there makes it paid.
 *
 * Seeded account: user {@code test}, password {@code test123} (张三), with passengers 张三 (成人),
 * 李娜 (学生) and 王小明 (儿童).
 */
public final class Twelve {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int PAY_MINUTES = 30;
    static final String EPAY_URL = "https://epay.12306.cn/pay/payGateway";

    static final class PassengerInfo {
        final String name;
        final String sexCode;
        final String idTypeCode;
        final String idNo;
        final String type;
        final String mobile;

        PassengerInfo(String name, String sexCode, String idTypeCode, String idNo, String type, String mobile) {
            this.name = name;
            this.sexCode = sexCode;
            this.idTypeCode = idTypeCode;
            this.idNo = idNo;
            this.type = type;
            this.mobile = mobile;
        }

        Map<String, Object> dto(int index) {
            return Http.map("code", String.valueOf(index + 1), "passenger_name", name,
                    "sex_code", sexCode, "sex_name", "M".equals(sexCode) ? "男" : "女",
                    "country_code", "CN", "passenger_id_type_code", idTypeCode,
                    "passenger_id_type_name", idTypeName(idTypeCode), "passenger_id_no", idNo,
                    "passenger_type", type, "passenger_type_name", passengerTypeName(type),
                    "passenger_flag", "0", "mobile_no", mobile, "phone_no", "", "email", "",
                    "first_letter", "", "index_id", String.valueOf(index));
        }
    }

    static final class Account {
        final String user;
        final String password;
        final String email;
        final List<PassengerInfo> passengers = new ArrayList<>();

        Account(String user, String password, String email) {
            this.user = user;
            this.password = password;
            this.email = email;
        }

        PassengerInfo self() {
            return passengers.get(0);
        }

        PassengerInfo passenger(String name, String idNo) {
            for (PassengerInfo p : passengers) if (p.name.equals(name) && p.idNo.equalsIgnoreCase(idNo)) return p;
            return null;
        }
    }

    static final class Ticket {
        final PassengerInfo passenger;
        final String ticketType;
        final SeatClass seatClass;
        final int seat;
        final double price;

        Ticket(PassengerInfo passenger, String ticketType, SeatClass seatClass, int seat, double price) {
            this.passenger = passenger;
            this.ticketType = ticketType;
            this.seatClass = seatClass;
            this.seat = seat;
            this.price = price;
        }
    }

    static final class Order {
        final String sequenceNo;
        final Account account;
        Trip trip;
        final List<Ticket> tickets = new ArrayList<>();
        final LocalDateTime created;
        boolean cancelled;

        Order(String sequenceNo, Account account, Trip trip, LocalDateTime created) {
            this.sequenceNo = sequenceNo;
            this.account = account;
            this.trip = trip;
            this.created = created;
        }

        LocalDateTime payLimit() {
            return created.plusMinutes(PAY_MINUTES);
        }

        long priceFen() {
            long fen = 0;
            for (Ticket t : tickets) fen += Math.round(t.price * 100);
            return fen;
        }
    }

    /** What one booking in a session has reached: the train, then the page's tokens, then the order. */
    static final class Booking {
        final Trip trip;
        String token;
        String keyCheckIsChange;
        String orderNo;
        String failure;

        Booking(Trip trip) {
            this.trip = trip;
        }
    }

    static final class Session {
        final String id;
        Account user;
        final Map<String, Captcha> captchas = new LinkedHashMap<>();
        Booking booking;

        Session(String id) {
            this.id = id;
        }
    }

    private final Timetable timetable = new Timetable();
    private final PayServer pay;
    private final Random random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Trip> secrets = new LinkedHashMap<>();
    private final Map<String, Order> payForms = new LinkedHashMap<>();
    private final Map<String, Captcha> latestCaptcha = new LinkedHashMap<>();
    private String latestInitReply;
    private String latestOrderDetail;
    private int orderCounter;

    Twelve(PayServer pay) {
        this.pay = pay;
        Account test = new Account("test", "test123", "test@example.com");
        test.passengers.add(new PassengerInfo("张三", "M", "1", "110101199001011237", "1", "13800138000"));
        test.passengers.add(new PassengerInfo("李娜", "F", "1", "320102199803150023", "3", "13900139000"));
        test.passengers.add(new PassengerInfo("王小明", "M", "1", "310104201206013515", "2", ""));
        accounts.put(test.user, test);
    }

    // ---- test hooks -------------------------------------------------------------------------

    /**
     * The code string the app sends for the newest captcha of a module ("login" or "passenger"):
     * the labels of the right cells joined by ",", as PassCodeView builds it. Null if none yet.
     */
    public synchronized String captchaAnswer(String module) {
        Captcha c = latestCaptcha.get(module);
        return c == null ? null : c.answer();
    }

    /** The cells (0-7, 4 columns x 2 rows) to tap for the newest captcha of a module. */
    public synchronized int[] captchaCells(String module) {
        Captcha c = latestCaptcha.get(module);
        return c == null ? null : c.answerCells();
    }

    /** What the newest initDc page's getInit handler answers (JSON text), or null. */
    public synchronized String initReply() {
        return latestInitReply;
    }

    /** What the newest payOrder/init page's getOrderDetail handler answers (JSON text), or null. */
    public synchronized String orderDetailReply() {
        return latestOrderDetail;
    }

    /** Sequence numbers of all orders made, oldest first. */
    public synchronized List<String> orderNumbers() {
        return new ArrayList<>(orders.keySet());
    }

    /** "unpaid", "paid" or "cancelled" (an unpaid order past its pay limit is cancelled). */
    public synchronized String orderStatus(String sequenceNo) {
        Order o = orders.get(sequenceNo);
        return o == null ? null : status(o);
    }

    /** Moves an order's trip a number of days back, as if the passenger had travelled; only a test calls this. */
    public synchronized void travel(String sequenceNo, int daysBack) {
        Order o = orders.get(sequenceNo);
        o.trip = new Trip(o.trip.train, o.trip.from, o.trip.to, o.trip.startDate.minusDays(daysBack));
    }

    /** Seats left in a class ("O", "M", "9", "1", ...) of a train leaving its first stop on a date. */
    public synchronized int seatsLeft(String trainCode, LocalDate startDate, String seatCode) {
        Train t = timetable.trainByCode(trainCode);
        if (t == null) throw new IllegalArgumentException("no such train: " + trainCode);
        return timetable.remaining(new Trip(t, 0, t.stops.size() - 1, startDate), SeatClass.byCode(seatCode));
    }

    // ---- routing ----------------------------------------------------------------------------

    synchronized void handle(Http.Req req) {
        Session s = session(req);
        switch (req.path) {
            case "/otn/passcodeNew/getPassCodeNew": passCode(req, s); break;
            case "/otn/passcodeNew/checkRandCodeAnsyn": checkRandCode(req, s); break;
            case "/otn/login/init": req.html(loginPage()); break;
            case "/otn/login/loginAysnSuggest": login(req, s); break;
            case "/otn/login/checkUser": req.json(ok(Http.map("flag", s.user != null))); break;
            case "/otn/login/loginOut": s.user = null; s.booking = null; req.html(loginPage()); break;
            case "/otn/modifyUser/initQueryUserInfo": userInfo(req, s); break;
            case "/otn/leftTicket/query": leftTicket(req); break;
            case "/otn/lcxxcx/query": ticketCount(req); break;
            case "/otn/leftTicket/queryTicketPrice": ticketPrice(req); break;
            case "/otn/czxx/queryByTrainNo": schedule(req); break;
            case "/otn/confirmPassenger/getPassengerDTOs": passengers(req, s); break;
            case "/otn/passengers/add": addPassenger(req, s); break;
            case "/otn/leftTicket/submitOrderRequest": submitOrder(req, s); break;
            case "/otn/confirmPassenger/initDc": initDc(req, s); break;
            case "/otn/confirmPassenger/checkOrderInfo": checkOrderInfo(req, s); break;
            case "/otn/confirmPassenger/getQueueCount": queueCount(req, s); break;
            case "/otn/confirmPassenger/confirmSingleForQueue": confirmForQueue(req, s); break;
            case "/otn/confirmPassenger/queryOrderWaitTime": waitTime(req, s); break;
            case "/otn/confirmPassenger/resultOrderForDcQueue": orderResult(req, s); break;
            case "/otn/queryOrder/queryMyOrderNoComplete": unpaidOrders(req, s); break;
            case "/otn/queryOrder/queryMyOrder": paidOrders(req, s); break;
            case "/otn/queryOrder/cancelNoCompleteMyOrder": cancelOrder(req, s); break;
            case "/otn/queryOrder/continuePayNoCompleteMyOrder": continuePay(req, s); break;
            case "/otn/payOrder/init": payInit(req, s); break;
            case "/otn/payOrder/paycheckNew": payCheck(req, s); break;
            case "/pay/payGateway": cashier(req); break;
            case "/pay/webBusiness": bankPage(req); break;
            default: req.text(404, "Not Found: " + req.path);
        }
    }

    /**
     * Sessions are never removed or timed out here, unlike a real web session, which lapses after
     * idling; a session and its login last until the server stops.
     */
    private Session session(Http.Req req) {
        Session s = sessions.get(req.cookies.get("JSESSIONID"));
        if (s == null) {
            s = new Session(Http.hex(16));
            sessions.put(s.id, s);
            req.setCookie("JSESSIONID", s.id);
        }
        return s;
    }

    // ---- envelope ---------------------------------------------------------------------------

    static Map<String, Object> ok(Object data) {
        return Http.map("validateMessagesShowId", "_validatorMessage", "status", true, "httpstatus", 200,
                "data", data, "messages", new ArrayList<>(), "validateMessages", new LinkedHashMap<>());
    }

    static Map<String, Object> fail(String message, Object data) {
        Map<String, Object> reply = ok(data);
        reply.put("status", false);
        reply.put("messages", Http.list(message));
        return reply;
    }

    // ---- captcha and login ------------------------------------------------------------------

    private void passCode(Http.Req req, Session s) {
        String rand = req.param("rand");
        String module = req.param("module");
        if (!(module.equals("login") && rand.equals("sjrand")) && !(module.equals("passenger") && rand.equals("randp"))) {
            req.text(400, "bad module");
            return;
        }
        Captcha c = new Captcha(random);
        s.captchas.put(rand, c);
        latestCaptcha.put(module, c);
        req.png(c.png);
    }

    /** result 1 / msg "TRUE" when the code answers the session's captcha of that kind. */
    private void checkRandCode(Http.Req req, Session s) {
        Captcha c = s.captchas.get(req.param("rand"));
        if (c != null && c.check(req.param("randCode"))) {
            req.json(ok(Http.map("result", 1, "msg", "TRUE")));
        } else {
            Map<String, Object> reply = ok(Http.map("result", 0, "msg", "FALSE"));
            reply.put("messages", Http.list("验证码不正确"));
            req.json(reply);
        }
    }

    /** The captcha is used up by the attempt, right or wrong. */
    private void login(Http.Req req, Session s) {
        // Wrong passwords are never counted, so no account is ever locked here, though the reply
        // speaks of locking after repeated errors.
        Captcha c = s.captchas.remove("sjrand");
        Account a = accounts.get(req.param("loginUserDTO.user_name"));
        if (c == null || !c.check(req.param("randCode"))) {
            req.json(fail("验证码不正确！", new LinkedHashMap<>()));
        } else if (a == null) {
            req.json(fail("登录名不存在。", new LinkedHashMap<>()));
        } else if (!a.password.equals(req.param("userDTO.password"))) {
            req.json(fail("密码输入错误。如果输错次数超过4次，用户将被锁定。", new LinkedHashMap<>()));
        } else {
            s.user = a;
            s.booking = null;
            req.json(ok(Http.map("loginCheck", "Y")));
        }
    }

    private void userInfo(Http.Req req, Session s) {
        if (s.user == null) {
            redirectToLogin(req);
            return;
        }
        PassengerInfo me = s.user.self();
        String[][] basic = {
                {"用户名", s.user.user}, {"姓名", me.name}, {"性别", "M".equals(me.sexCode) ? "男" : "女"},
                {"国家/地区", "中国CHINA"}, {"证件类型", idTypeName(me.idTypeCode)},
                {"证件号码", mask(me.idNo, 4, 3)}, {"出生日期", birthDate(me.idNo)}, {"核验状态", "已通过"}};
        String[][] contact = {{"手机号码", mask(me.mobile, 3, 4)}, {"电子邮件", s.user.email}};
        req.html(page("查看个人信息", "<div id=\"basic_info_view\">" + infoItems(basic) + "</div>"
                + "<div id=\"relation_way_view\">" + infoItems(contact) + "</div>"));
    }

    private static String infoItems(String[][] items) {
        StringBuilder sb = new StringBuilder();
        for (String[] item : items) {
            sb.append("<div class=\"info-item\"><span class=\"label\">").append(Http.htmlEscape(item[0]))
                    .append("：</span><span class=\"con\">").append(Http.htmlEscape(item[1])).append("</span></div>");
        }
        return sb.toString();
    }

    private static void redirectToLogin(Http.Req req) {
        req.exchange.getResponseHeaders().set("Location", "/otn/login/init");
        req.text(302, "");
    }

    // ---- timetable queries ------------------------------------------------------------------

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text, Timetable.DAY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private void leftTicket(Http.Req req) {
        LocalDate day = date(req.param("leftTicketDTO.train_date"));
        if (day == null || !Timetable.onSale(day)) {
            req.json(fail("选择的查询日期不在预售日期范围内", new ArrayList<>()));
            return;
        }
        List<Object> rows = new ArrayList<>();
        for (Trip trip : timetable.query(req.param("leftTicketDTO.from_station"), req.param("leftTicketDTO.to_station"), day)) {
            Map<String, Object> dto = timetable.ticketDto(trip);
            rows.add(Http.map("queryLeftNewDTO", dto, "secretStr", secretStr(trip),
                    "buttonTextInfo", "Y".equals(dto.get("canWebBuy")) ? "预订" : "无票"));
        }
        req.json(ok(rows));
    }

    private void ticketCount(Http.Req req) {
        LocalDate day = date(req.param("queryDate"));
        if (day == null || !Timetable.onSale(day)) {
            req.json(fail("选择的查询日期不在预售日期范围内", Http.map("flag", false)));
            return;
        }
        List<Object> rows = new ArrayList<>();
        for (Trip trip : timetable.query(req.param("from_station"), req.param("to_station"), day)) {
            rows.add(timetable.ticketDto(trip));
        }
        req.json(ok(Http.map("datas", rows, "flag", true)));
    }

    private void ticketPrice(Http.Req req) {
        Train t = timetable.train(req.param("train_no"));
        LocalDate day = date(req.param("train_date"));
        Trip trip = null;
        if (t != null && day != null) {
            int from = Integer.parseInt("0" + req.param("from_station_no").replaceAll("\\D", "")) - 1;
            int to = Integer.parseInt("0" + req.param("to_station_no").replaceAll("\\D", "")) - 1;
            if (from >= 0 && to > from && to < t.stops.size()) {
                trip = timetable.trip(t, t.stops.get(from).code, t.stops.get(to).code, day);
            }
        }
        if (trip == null) {
            req.json(fail("查询失败，请稍后重试", null));
        } else {
            req.json(ok(timetable.priceDto(trip, req.param("seat_types"))));
        }
    }

    private void schedule(Http.Req req) {
        Train t = timetable.train(req.param("train_no"));
        List<Object> rows = t == null ? new ArrayList<>()
                : timetable.scheduleDto(t, req.param("from_station_telecode"), req.param("to_station_telecode"));
        req.json(ok(Http.map("data", rows)));
    }

    /** An opaque token for the trip, which submitOrderRequest looks up. */
    private String secretStr(Trip trip) {
        String token = Http.hex(16);
        secrets.put(token, trip);
        return token;
    }

    // ---- passengers -------------------------------------------------------------------------

    private void passengers(Http.Req req, Session s) {
        if (s.user == null) {
            req.json(fail("用户未登录", Http.map("isExist", false, "exMsg", "用户未登录")));
            return;
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < s.user.passengers.size(); i++) list.add(s.user.passengers.get(i).dto(i));
        req.json(ok(Http.map("isExist", true, "exMsg", "", "normal_passengers", list, "dj_passengers", new ArrayList<>())));
    }

    /** data.flag true when added; false with a message saying why not. */
    private void addPassenger(Http.Req req, Session s) {
        if (s.user == null) {
            req.json(fail("用户未登录", Http.map("flag", false, "message", "")));
            return;
        }
        String name = req.param("passenger_name").trim();
        String idType = req.param("passenger_id_type_code");
        String idNo = req.param("passenger_id_no").trim().toUpperCase(Locale.ROOT);
        String type = req.param("passenger_type").isEmpty() ? "1" : req.param("passenger_type");
        String message = null;
        if (name.isEmpty() || idNo.isEmpty()) {
            message = "请填写姓名和证件号码";
        } else if (idTypeName(idType).isEmpty()) {
            message = "证件类型不正确";
        } else if (idType.equals("1") && !validIdCard(idNo)) {
            message = "请正确输入18位的身份证号！";
        } else if (passengerTypeName(type).isEmpty()) {
            message = "旅客类型不正确";
        } else {
            for (PassengerInfo p : s.user.passengers) {
                if (p.idTypeCode.equals(idType) && p.idNo.equalsIgnoreCase(idNo)) {
                    message = p.name + "(" + idTypeName(idType) + "-" + idNo + ")已存在";
                }
            }
        }
        if (message != null) {
            req.json(ok(Http.map("flag", false, "message", message)));
            return;
        }
        String sex = idType.equals("1") ? ((idNo.charAt(16) - '0') % 2 == 1 ? "M" : "F") : "M";
        s.user.passengers.add(new PassengerInfo(name, sex, idType, idNo, type, req.param("mobile_no").trim()));
        req.json(ok(Http.map("flag", true, "message", "")));
    }

    // ---- booking ----------------------------------------------------------------------------

    private Order unpaidOrder(Account a) {
        // Orders expire only when status() reads them: reading an unpaid order past its 30-minute
        // limit cancels it and frees its seats. This lookup can therefore change state, and an
        // expired order stops blocking a new booking only once something reads it.
        for (Order o : orders.values()) if (o.account == a && status(o).equals("unpaid")) return o;
        return null;
    }

    private void submitOrder(Http.Req req, Session s) {
        Trip trip = secrets.get(req.param("secretStr"));
        if (s.user == null) {
            req.json(fail("用户未登录", null));
        } else if (trip == null || !trip.departDate().toString().equals(req.param("train_date"))) {
            req.json(fail("车票信息已过期，请重新查询最新车票信息", null));
        } else if (!Timetable.onSale(trip.departDate())) {
            req.json(fail("选择的乘车日期不在预售日期范围内", null));
        } else if (unpaidOrder(s.user) != null) {
            req.json(fail("您还有未处理的订单，请您到<a href=\"../queryOrder/initNoComplete\">[未完成订单]</a>进行处理!", null));
        } else {
            s.booking = new Booking(trip);
            req.json(ok("N"));
        }
    }

    /** The order page: its getInit handler answers the submit token and key_check_isChange. */
    private void initDc(Http.Req req, Session s) {
        if (s.user == null) {
            redirectToLogin(req);
            return;
        }
        if (s.booking == null) {
            req.html(page("系统忙", "<p>对不起，系统忙，请稍后重试！</p>"));
            return;
        }
        Booking b = s.booking;
        b.token = Http.hex(16);
        b.keyCheckIsChange = Http.hex(28).toUpperCase(Locale.ROOT);
        b.orderNo = null;
        b.failure = null;
        String reply = Http.toJson(Http.map("globalRepeatSubmitToken", b.token, "key_check_isChange", b.keyCheckIsChange));
        latestInitReply = reply;
        Trip t = b.trip;
        String body = "<p>" + t.train.code + " " + t.fromStop().name + "(" + t.departTime() + ") - "
                + t.toStop().name + "(" + t.arriveTime() + ") " + t.departDate() + "</p>"
                + "<script>\n"
                + "var globalRepeatSubmitToken = '" + b.token + "';\n"
                + "var ticketInfoForPassengerForm = {'key_check_isChange':'" + b.keyCheckIsChange
                + "','train_no':'" + t.train.trainNo + "','station_train_code':'" + t.train.code + "'};\n"
                + bridge("getInit", "'" + Http.jsString(reply) + "'")
                + "</script>";
        req.html(page("订单信息", body));
    }

    private Booking booking(Http.Req req, Session s) {
        Booking b = s.booking;
        if (s.user == null || b == null || b.token == null || !b.token.equals(req.param("REPEAT_SUBMIT_TOKEN"))) return null;
        return b;
    }

    /** One entry of passengerTicketStr: seat code, passenger and ticket type. */
    private static final class Wanted {
        SeatClass seatClass;
        PassengerInfo passenger;
        String ticketType;
    }

    /** Parses passengerTicketStr against the account and (when given) the train's classes; an error text, or null. */
    private String parsePassengers(String ticketStr, Account a, Train train, List<Wanted> into) {
        if (ticketStr.isEmpty()) return "请选择乘客";
        String[] entries = ticketStr.endsWith("N") ? ticketStr.substring(0, ticketStr.length() - 1).split("N_") : ticketStr.split("N_");
        if (entries.length > 5) return "每个订单最多只能购买5张车票";
        for (String entry : entries) {
            String[] f = entry.split(",", -1);
            if (f.length < 7) return "乘客信息不完整";
            Wanted w = new Wanted();
            w.seatClass = SeatClass.byCode(f[0]);
            if (train != null && (w.seatClass == null || w.seatClass == SeatClass.NO_SEAT || !train.capacity.containsKey(w.seatClass))) {
                return "席别选择有误，请重新选择";
            }
            w.ticketType = f[2];
            if (passengerTypeName(w.ticketType).isEmpty()) return "票种选择有误";
            w.passenger = a.passenger(f[3], f[5]);
            if (w.passenger == null) return "乘客" + f[3] + "不在您的常用联系人中";
            into.add(w);
        }
        return null;
    }

    private void checkOrderInfo(Http.Req req, Session s) {
        Booking b = booking(req, s);
        Captcha c = s.captchas.get("randp");
        String error;
        if (b == null) {
            error = "系统繁忙，请稍后重试";
        } else if (c == null || !c.check(req.param("randCode"))) {
            error = "验证码输入错误";
        } else {
            // The seat class is checked later, by getQueueCount and confirmSingleForQueue.
            error = parsePassengers(req.param("passengerTicketStr"), s.user, null, new ArrayList<>());
        }
        if (error != null) {
            req.json(ok(Http.map("submitStatus", false, "errMsg", error)));
        } else {
            req.json(ok(Http.map("ifShowPassCode", "N", "canChooseBeds", "N", "canChooseSeats", "N",
                    "submitStatus", true, "smokeStr", "")));
        }
    }

    private void queueCount(Http.Req req, Session s) {
        Booking b = booking(req, s);
        SeatClass c = SeatClass.byCode(req.param("seatType"));
        if (b == null || c == null || !b.trip.train.trainNo.equals(req.param("train_no"))
                || !b.trip.train.capacity.containsKey(c)) {
            req.json(fail("系统繁忙，请稍后重试", null));
            return;
        }
        int left = timetable.remaining(b.trip, c);
        req.json(ok(Http.map("count", "0", "ticket", String.valueOf(Math.max(left, 0)), "op_2", left <= 0 ? "true" : "false",
                "countT", "0", "op_1", "false")));
    }

    /** Takes the seats (all or none) and makes the order at once; the queue is always empty. */
    private void confirmForQueue(Http.Req req, Session s) {
        Booking b = booking(req, s);
        Captcha c = s.captchas.get("randp");
        List<Wanted> wanted = new ArrayList<>();
        String error;
        if (b == null || !b.keyCheckIsChange.equals(req.param("key_check_isChange"))) {
            error = "系统繁忙，请稍后重试";
        } else if (b.orderNo != null) {
            error = "请不要重复提交";
        } else if (c == null || !c.check(req.param("randCode"))) {
            error = "验证码输入错误";
        } else {
            error = parsePassengers(req.param("passengerTicketStr"), s.user, b.trip.train, wanted);
        }
        if (error != null) {
            req.json(ok(Http.map("submitStatus", false, "errMsg", error)));
            return;
        }
        s.captchas.remove("randp");
        Order order = new Order(nextOrderNo(), s.user, b.trip, LocalDateTime.now());
        for (Wanted w : wanted) {
            int seat = timetable.takeSeat(b.trip, w.seatClass);
            // A shortage ends the loop, and the seats taken so far are given back below. The reply
            // still says submitStatus true either way, and the failure shows only later, through
            // queryOrderWaitTime's msg.
            if (seat < 0) break;
            order.tickets.add(new Ticket(w.passenger, w.ticketType, w.seatClass, seat, price(b.trip, w)));
        }
        if (order.tickets.size() < wanted.size()) {
            for (Ticket t : order.tickets) timetable.giveBack(b.trip, t.seatClass, t.seat);
            b.failure = "出票失败，余票不足";
        } else {
            orders.put(order.sequenceNo, order);
            pay.register(order.sequenceNo, order.priceFen(), "12306火车票 " + b.trip.train.code);
            b.orderNo = order.sequenceNo;
        }
        req.json(ok(Http.map("submitStatus", true)));
    }

    /** Students pay 75% of a second-class or hard seat, children half. */
    private static double price(Trip trip, Wanted w) {
        double full = trip.price(w.seatClass);
        if (w.ticketType.equals("2")) return Math.round(full) / 2.0;
        if (w.ticketType.equals("3") && (w.seatClass == SeatClass.SECOND || w.seatClass == SeatClass.HARD_SEAT)) {
            return Math.round(full * 0.75 * 2) / 2.0;
        }
        return full;
    }

    private void waitTime(Http.Req req, Session s) {
        Booking b = booking(req, s);
        Map<String, Object> data = Http.map("queryOrderWaitTimeStatus", true, "count", 0, "waitTime", -1,
                "requestId", null, "waitCount", 0, "tourFlag", "dc", "orderId", null);
        if (b == null || (b.orderNo == null && b.failure == null)) {
            data.put("waitTime", -2);
            data.put("msg", "没有排队中的订单");
        } else if (b.failure != null) {
            data.put("waitTime", -2);
            data.put("msg", b.failure);
        } else {
            data.put("orderId", b.orderNo);
        }
        req.json(ok(data));
    }

    private void orderResult(Http.Req req, Session s) {
        Booking b = booking(req, s);
        if (b != null && b.orderNo != null && b.orderNo.equals(req.param("orderSequence_no"))) {
            s.booking = null;
            req.json(ok(Http.map("submitStatus", true)));
        } else {
            req.json(ok(Http.map("submitStatus", false, "errMsg", "订单不存在")));
        }
    }

    // ---- orders -----------------------------------------------------------------------------

    private String nextOrderNo() {
        orderCounter++;
        return String.format(Locale.US, "E%09d", 530000000L + orderCounter * 7919L % 100000000L);
    }

    /** An unpaid order past its pay limit is cancelled here, its seats given back. */
    private String status(Order o) {
        if (o.cancelled) return "cancelled";
        if (pay.isPaid(o.sequenceNo)) return "paid";
        if (LocalDateTime.now().isAfter(o.payLimit())) {
            cancel(o);
            return "cancelled";
        }
        return "unpaid";
    }

    private void cancel(Order o) {
        o.cancelled = true;
        pay.close(o.sequenceNo);
        for (Ticket t : o.tickets) timetable.giveBack(o.trip, t.seatClass, t.seat);
    }

    private Map<String, Object> orderDto(Order o) {
        boolean paid = status(o).equals("paid");
        Trip trip = o.trip;
        List<Object> tickets = new ArrayList<>();
        int i = 0;
        for (Ticket t : o.tickets) {
            i++;
            int coach = coach(trip.train, t.seatClass, t.seat);
            int n = t.seat % SEATS_PER_COACH;
            Map<String, Object> station = Http.map("station_train_code", trip.train.code,
                    "from_station_telecode", trip.fromStop().code, "from_station_name", trip.fromStop().name,
                    "to_station_telecode", trip.toStop().code, "to_station_name", trip.toStop().name,
                    "start_time", trip.departDate() + " " + trip.departTime(),
                    "arrive_time", trip.departDate().plusDays(trip.toStop().day - trip.fromStop().day) + " " + trip.arriveTime(),
                    "distance", String.valueOf(trip.km()));
            Map<String, Object> passenger = Http.map("passenger_name", t.passenger.name,
                    "passenger_id_type_code", t.passenger.idTypeCode, "passenger_id_type_name", idTypeName(t.passenger.idTypeCode),
                    "passenger_id_no", t.passenger.idNo, "total_times", "98");
            tickets.add(Http.map("ticket_no", o.sequenceNo + "1" + String.format(Locale.US, "%02d%02d%04d", i, coach, n + 1),
                    "sequence_no", o.sequenceNo, "batch_no", "1", "train_date", trip.departDate() + " 00:00:00",
                    "train_date_str", trip.departDate().toString(),
                    "coach_no", String.format(Locale.US, "%02d", coach), "coach_name", String.format(Locale.US, "%02d", coach),
                    "seat_no", String.format(Locale.US, "%04d", n + 1), "seat_name", seatName(t.seatClass, n),
                    "seat_type_code", t.seatClass.code, "seat_type_name", t.seatClass.title,
                    "ticket_type_code", Integer.parseInt(t.ticketType), "ticket_type_name", passengerTypeName(t.ticketType),
                    "reserve_time", o.created.format(TIME),
                    "pay_limit_time", paid ? "" : o.payLimit().format(TIME),
                    "ticket_price", Math.round(t.price * 100),
                    "str_ticket_price_page", String.format(Locale.US, "%.1f", t.price),
                    "ticket_status_code", paid ? "a" : "i", "ticket_status_name", paid ? "已支付" : "待支付",
                    "start_train_date_page", trip.departDate() + " " + trip.departTime(),
                    "stationTrainDTO", station, "passengerDTO", passenger));
        }
        return Http.map("sequence_no", o.sequenceNo, "order_date", o.created.format(TIME),
                "ticket_totalnum", o.tickets.size(), "ticket_price_all", (double) o.priceFen(),
                "train_code_page", trip.train.code, "from_station_name_page", Http.list(trip.fromStop().name),
                "to_station_name_page", Http.list(trip.toStop().name), "start_train_date_page",
                trip.departDate() + " " + trip.departTime(), "tickets", tickets);
    }

    private static final int SEATS_PER_COACH = 60;

    /** Coaches run class by class in the train's order, 60 places a coach. */
    private static int coach(Train train, SeatClass seatClass, int seat) {
        int coach = 1;
        for (Map.Entry<SeatClass, Integer> e : train.capacity.entrySet()) {
            if (e.getKey() == seatClass) break;
            if (e.getKey() != SeatClass.NO_SEAT) coach += (e.getValue() + SEATS_PER_COACH - 1) / SEATS_PER_COACH;
        }
        return coach + seat / SEATS_PER_COACH;
    }

    private static String seatName(SeatClass c, int n) {
        if (c == SeatClass.SOFT_SLEEPER || c == SeatClass.HARD_SLEEPER || c == SeatClass.HIGH_SOFT_SLEEPER) {
            return String.format(Locale.US, "%02d号%s", n / 3 + 1, new String[]{"下铺", "中铺", "上铺"}[n % 3]);
        }
        return String.format(Locale.US, "%02d%c号", n / 5 + 1, "ABCDF".charAt(n % 5));
    }

    private void unpaidOrders(Http.Req req, Session s) {
        if (s.user == null) {
            req.json(fail("用户未登录", null));
            return;
        }
        List<Object> list = new ArrayList<>();
        Order o = unpaidOrder(s.user);
        if (o != null) list.add(orderDto(o));
        req.json(ok(Http.map("orderDBList", list, "to_page", "db")));
    }

    /**
     * Paid orders made between queryStartDate and queryEndDate; query_where G keeps trips not yet
     * travelled, H the others. pageIndex counts from 0.
     */
    private void paidOrders(Http.Req req, Session s) {
        if (s.user == null) {
            req.json(fail("用户未登录", null));
            return;
        }
        LocalDate start = date(req.param("queryStartDate"));
        LocalDate end = date(req.param("queryEndDate"));
        boolean coming = !req.param("query_where").equals("H");
        List<Object> list = new ArrayList<>();
        for (Order o : orders.values()) {
            LocalDate made = o.created.toLocalDate();
            if (o.account != s.user || !status(o).equals("paid")) continue;
            if ((start != null && made.isBefore(start)) || (end != null && made.isAfter(end))) continue;
            if (coming == o.trip.departDate().isBefore(LocalDate.now())) continue;
            list.add(orderDto(o));
        }
        int size = Math.max(1, Integer.parseInt("0" + req.param("pageSize").replaceAll("\\D", "")));
        int from = Math.min(list.size(), Integer.parseInt("0" + req.param("pageIndex").replaceAll("\\D", "")) * size);
        req.json(ok(Http.map("OrderDTODataList", new ArrayList<>(list.subList(from, Math.min(list.size(), from + size))),
                "order_total_number", String.valueOf(list.size()))));
    }

    private Order ownUnpaid(Http.Req req, Session s) {
        Order o = orders.get(req.param("sequence_no"));
        return s.user != null && o != null && o.account == s.user && status(o).equals("unpaid") ? o : null;
    }

    private void cancelOrder(Http.Req req, Session s) {
        Order o = ownUnpaid(req, s);
        if (o == null || !req.param("cancel_flag").equals("cancel_order")) {
            req.json(ok(Http.map("existError", "Y", "errorMsg", "未找到可取消的订单")));
            return;
        }
        cancel(o);
        req.json(ok(Http.map("existError", "N")));
    }

    private void continuePay(Http.Req req, Session s) {
        Order o = ownUnpaid(req, s);
        if (o == null || !req.param("pay_flag").equals("pay")) {
            req.json(ok(Http.map("existError", "Y", "errorMsg", "未找到待支付的订单")));
        } else {
            req.json(ok(Http.map("existError", "N")));
        }
    }

    // ---- paying -----------------------------------------------------------------------------

    /** The pay page: its getOrderDetail handler answers the unpaid order (orderDBList entry JSON). */
    private void payInit(Http.Req req, Session s) {
        if (s.user == null) {
            redirectToLogin(req);
            return;
        }
        Order o = unpaidOrder(s.user);
        if (o == null) {
            req.html(page("支付", "<p>您没有待支付的订单。</p>"));
            return;
        }
        String detail = Http.toJson(orderDto(o));
        latestOrderDetail = detail;
        req.html(page("支付", "<p>订单号：" + o.sequenceNo + "，应付金额："
                + String.format(Locale.US, "%.2f", o.priceFen() / 100.0) + "元，请在" + o.payLimit().format(TIME)
                + "前完成支付。</p><script>\nvar parOrderDTOJson = '" + Http.jsString(detail) + "';\n"
                + bridge("getOrderDetail", "parOrderDTOJson") + "</script>"));
    }

    private void payCheck(Http.Req req, Session s) {
        Order o = s.user == null ? null : unpaidOrder(s.user);
        if (o == null) {
            req.json(fail(s.user == null ? "用户未登录" : "您没有待支付的订单", Http.map("flag", false)));
            return;
        }
        String tranData = Base64.getEncoder().encodeToString(Http.toJson(Http.map("orderNo", o.sequenceNo,
                "amount", o.priceFen(), "orderTime", o.created.format(TIME), "payLimit", o.payLimit().format(TIME)))
                .getBytes(StandardCharsets.UTF_8));
        String token = Http.hex(16);
        payForms.put(token, o);
        req.json(ok(Http.map("flag", true, "payForm", Http.map("epayurl", EPAY_URL, "interfaceName", "PAY_SERVLET",
                "interfaceVersion", "PAY_SERVLET", "tranData", tranData, "merSignMsg", token,
                "appId", "0001", "transType", "01", "channelId", "2", "merCustomIp", "", "orderTimeoutDate",
                o.payLimit().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))))));
    }

    /** The cashier (billing stand-in): shows the order and its state; it takes no money. */
    private void cashier(Http.Req req) {
        Order o = payForms.get(req.param("merSignMsg"));
        if (o == null) {
            req.html(page("中国铁路网上支付平台", "<p>支付请求无效。</p>"));
            return;
        }
        req.html(page("中国铁路网上支付平台", "<p>订单号：" + o.sequenceNo + "</p><p>金额："
                + String.format(Locale.US, "%.2f", o.priceFen() / 100.0) + "元</p><p>状态："
                + statusName(status(o)) + "</p>"
                + "<form id=\"bankForm\" method=\"post\" action=\"/pay/webBusiness\">"
                + "<input type=\"hidden\" name=\"tranData\" value=\"" + Http.htmlEscape(req.param("tranData")) + "\"/>"
                + "<input type=\"hidden\" name=\"merSignMsg\" value=\"" + Http.htmlEscape(req.param("merSignMsg")) + "\"/>"
                + "<input type=\"hidden\" name=\"bankId\" id=\"bankId\"/></form>"
                + "<script>function formsubmit(bankId){document.getElementById('bankId').value=bankId;"
                + "document.getElementById('bankForm').submit();}</script>"));
    }

    /** The bank step of the billing stand-in: reports the order's state; never pays. */
    private void bankPage(Http.Req req) {
        Order o = payForms.get(req.param("merSignMsg"));
        req.html(page("网上银行", o == null ? "<p>支付请求无效。</p>"
                : "<p>订单号：" + o.sequenceNo + "（银行代码 " + Http.htmlEscape(req.param("bankId")) + "）</p><p>状态："
                + statusName(status(o)) + "</p><p>本环境不受理实际付款。</p>"));
    }

    private static String statusName(String status) {
        switch (status) {
            case "paid": return "已支付";
            case "cancelled": return "已取消";
            default: return "未支付";
        }
    }

    // ---- small helpers ----------------------------------------------------------------------

    private static String loginPage() {
        return page("登录", "<form id=\"loginForm\"><input name=\"loginUserDTO.user_name\"/>"
                + "<input type=\"password\" name=\"userDTO.password\"/></form>");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + Http.htmlEscape(title)
                + "</title></head><body>" + body + "</body></html>";
    }

    /** JS registering a JsBridge handler that answers with the given JS expression. */
    private static String bridge(String handler, String answer) {
        return "function connectWebViewJavascriptBridge(callback) {\n"
                + "  if (window.WebViewJavascriptBridge) { callback(WebViewJavascriptBridge); }\n"
                + "  else { document.addEventListener('WebViewJavascriptBridgeReady', function() {"
                + " callback(WebViewJavascriptBridge); }, false); }\n}\n"
                + "connectWebViewJavascriptBridge(function(bridge) {\n"
                + "  bridge.registerHandler('" + handler + "', function(data, responseCallback) {"
                + " responseCallback(" + answer + "); });\n});\n";
    }

    static String idTypeName(String code) {
        switch (code) {
            case "1": return "二代身份证";
            case "C": return "港澳通行证";
            case "G": return "台湾通行证";
            case "B": return "护照";
            default: return "";
        }
    }

    static String passengerTypeName(String type) {
        switch (type) {
            case "1": return "成人";
            case "2": return "儿童";
            case "3": return "学生";
            case "4": return "残军";
            default: return "";
        }
    }

    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static String birthDate(String id) {
        return id.length() == 18 ? id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14) : "";
    }

    private static String mask(String text, int head, int tail) {
        if (text.length() <= head + tail) return text;
        StringBuilder sb = new StringBuilder(text.substring(0, head));
        for (int i = head; i < text.length() - tail; i++) sb.append('*');
        return sb.append(text.substring(text.length() - tail)).toString();
    }
}
