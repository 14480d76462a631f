package com.torlavik.stub;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in's small timetable: a handful of trains between real stations (telecodes as in the
 * app's assets/data/stations.json), their stops, seat classes, seats and prices per date.
 *
 * Seeded trains (every day):
 * <pre>
 * G1    北京南 09:00 - 济南西 - 南京南 - 上海虹桥 13:28          商务座/一等座/二等座
 * G2    上海虹桥 09:00 - 南京南 - 济南西 - 北京南 13:28          商务座/一等座/二等座
 * G101  北京南 06:43 - 天津西 - 济南西 - 南京南 - 上海虹桥 12:10  商务座/一等座/二等座/无座
 * G7001 上海 06:00 - 苏州 - 无锡 - 南京 07:40                  一等座/二等座
 * T109  北京 19:33 - 天津 - 济南 - 徐州 - 南京 - 上海 11:08 (next day)
 *                                                              硬座/硬卧/软卧/无座
 * </pre>
 * Seats: each train, start date and class has a fixed number of seats; a share of them, worked
 * out from the date, is already sold to others. G1's 商务座 is sold out on Saturdays and
 * Sundays ("无"). A class a train lacks shows "--". Prices grow with the distance between the two
 * stations. Tickets are sold from today to today + {@link #PRESALE_DAYS} - 1.
 */
final class Timetable {

    /** The app's calendar offers up to two months less a day ahead: at most today + 61. */
    static final int PRESALE_DAYS = 62;
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter COMPACT_DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    /** A seat class: its 12306 code, the count field and the price key it uses in replies. */
    enum SeatClass {
        BUSINESS("9", "swz_num", "A9", "商务座", 1.33),
        SPECIAL("P", "tz_num", "P", "特等座", 0.85),
        FIRST("M", "zy_num", "M", "一等座", 0.71),
        SECOND("O", "ze_num", "O", "二等座", 0.42),
        HIGH_SOFT_SLEEPER("6", "gr_num", "A6", "高级软卧", 0.6),
        SOFT_SLEEPER("4", "rw_num", "A4", "软卧", 0.325),
        HARD_SLEEPER("3", "yw_num", "A3", "硬卧", 0.21),
        SOFT_SEAT("2", "rz_num", "A2", "软座", 0.19),
        HARD_SEAT("1", "yz_num", "A1", "硬座", 0.121),
        /** No seat: sold at the price of the train's cheapest seat; never booked here. */
        NO_SEAT("WZ", "wz_num", "WZ", "无座", 0);

        final String code;
        final String numField;
        final String priceKey;
        final String title;
        final double ratePerKm;

        SeatClass(String code, String numField, String priceKey, String title, double ratePerKm) {
            this.code = code;
            this.numField = numField;
            this.priceKey = priceKey;
            this.title = title;
            this.ratePerKm = ratePerKm;
        }

        static SeatClass byCode(String code) {
            for (SeatClass c : values()) if (c.code.equals(code)) return c;
            return null;
        }
    }

    static final class Stop {
        final String name;
        final String code;
        final LocalTime arrive;   // null at the first stop
        final LocalTime depart;   // null at the last stop
        final int day;            // days after the train's start date
        final int km;

        Stop(String name, String code, String arrive, String depart, int day, int km) {
            this.name = name;
            this.code = code;
            this.arrive = arrive == null ? null : LocalTime.parse(arrive);
            this.depart = depart == null ? null : LocalTime.parse(depart);
            this.day = day;
            this.km = km;
        }
    }

    static final class Train {
        final String trainNo;
        final String code;
        final String className;
        final List<Stop> stops = new ArrayList<>();
        final Map<SeatClass, Integer> capacity = new LinkedHashMap<>();

        Train(String trainNo, String code, String className) {
            this.trainNo = trainNo;
            this.code = code;
            this.className = className;
        }

        Train stop(String name, String code, String arrive, String depart, int day, int km) {
            stops.add(new Stop(name, code, arrive, depart, day, km));
            return this;
        }

        Train seats(SeatClass seatClass, int count) {
            capacity.put(seatClass, count);
            return this;
        }

        int indexOf(String telecode) {
            for (int i = 0; i < stops.size(); i++) if (stops.get(i).code.equals(telecode)) return i;
            return -1;
        }

        /** The seat_types string: codes of the classes with seats, no-seat left out. */
        String seatTypes() {
            StringBuilder sb = new StringBuilder();
            for (SeatClass c : capacity.keySet()) if (c != SeatClass.NO_SEAT) sb.append(c.code);
            return sb.toString();
        }
    }

    /** One train between two of its stops, for the day it leaves the first of them. */
    static final class Trip {
        final Train train;
        final int from;
        final int to;
        final LocalDate startDate;

        Trip(Train train, int from, int to, LocalDate startDate) {
            this.train = train;
            this.from = from;
            this.to = to;
            this.startDate = startDate;
        }

        Stop fromStop() {
            return train.stops.get(from);
        }

        Stop toStop() {
            return train.stops.get(to);
        }

        LocalDate departDate() {
            return startDate.plusDays(fromStop().day);
        }

        String departTime() {
            return fromStop().depart.toString();
        }

        String arriveTime() {
            return toStop().arrive.toString();
        }

        long minutes() {
            Stop a = fromStop();
            Stop b = toStop();
            return Duration.between(a.depart, b.arrive).toMinutes() + (b.day - a.day) * 24L * 60L;
        }

        int km() {
            return toStop().km - fromStop().km;
        }

        /** Price in yuan, to half a yuan; no-seat costs as the train's cheapest class. */
        double price(SeatClass seatClass) {
            double rate = seatClass.ratePerKm;
            if (seatClass == SeatClass.NO_SEAT) {
                rate = Double.MAX_VALUE;
                for (SeatClass c : train.capacity.keySet()) {
                    if (c != SeatClass.NO_SEAT) rate = Math.min(rate, c.ratePerKm);
                }
            }
            return Math.round(rate * km() * 2) / 2.0;
        }
    }

    final List<Train> trains = new ArrayList<>();
    /** Taken seat numbers per train, start date and class. */
    private final Map<String, BitSet> taken = new LinkedHashMap<>();

    Timetable() {
        trains.add(new Train("24000000G10I", "G1", "高速")
                .stop("北京南", "VNP", null, "09:00", 0, 0)
                .stop("济南西", "JGK", "10:22", "10:24", 0, 406)
                .stop("南京南", "NKH", "12:24", "12:26", 0, 1023)
                .stop("上海虹桥", "AOH", "13:28", null, 0, 1318)
                .seats(SeatClass.BUSINESS, 10).seats(SeatClass.FIRST, 56).seats(SeatClass.SECOND, 480));
        trains.add(new Train("5l000000G20H", "G2", "高速")
                .stop("上海虹桥", "AOH", null, "09:00", 0, 0)
                .stop("南京南", "NKH", "10:02", "10:04", 0, 295)
                .stop("济南西", "JGK", "12:01", "12:03", 0, 912)
                .stop("北京南", "VNP", "13:28", null, 0, 1318)
                .seats(SeatClass.BUSINESS, 10).seats(SeatClass.FIRST, 56).seats(SeatClass.SECOND, 480));
        trains.add(new Train("240000G1010C", "G101", "高速")
                .stop("北京南", "VNP", null, "06:43", 0, 0)
                .stop("天津西", "TXP", "07:20", "07:22", 0, 131)
                .stop("济南西", "JGK", "08:41", "08:43", 0, 406)
                .stop("南京南", "NKH", "10:56", "10:58", 0, 1023)
                .stop("上海虹桥", "AOH", "12:10", null, 0, 1318)
                .seats(SeatClass.BUSINESS, 8).seats(SeatClass.FIRST, 48).seats(SeatClass.SECOND, 400)
                .seats(SeatClass.NO_SEAT, 60));
        trains.add(new Train("5l000G700101", "G7001", "高速")
                .stop("上海", "SHH", null, "06:00", 0, 0)
                .stop("苏州", "SZH", "06:25", "06:27", 0, 84)
                .stop("无锡", "WXH", "06:41", "06:43", 0, 126)
                .stop("南京", "NJH", "07:40", null, 0, 301)
                .seats(SeatClass.FIRST, 40).seats(SeatClass.SECOND, 300));
        trains.add(new Train("240000T1090A", "T109", "特快")
                .stop("北京", "BJP", null, "19:33", 0, 0)
                .stop("天津", "TJP", "20:55", "21:01", 0, 137)
                .stop("济南", "JNK", "00:26", "00:34", 1, 497)
                .stop("徐州", "XCH", "04:11", "04:21", 1, 814)
                .stop("南京", "NJH", "07:29", "07:39", 1, 1160)
                .stop("上海", "SHH", "11:08", null, 1, 1463)
                .seats(SeatClass.HARD_SEAT, 236).seats(SeatClass.HARD_SLEEPER, 198)
                .seats(SeatClass.SOFT_SLEEPER, 32).seats(SeatClass.NO_SEAT, 100));
    }

    static LocalDate today() {
        return LocalDate.now();
    }

    /** Whether tickets for trains leaving on this day are on sale. */
    static boolean onSale(LocalDate date) {
        LocalDate today = today();
        return !date.isBefore(today) && date.isBefore(today.plusDays(PRESALE_DAYS));
    }

    Train train(String trainNo) {
        for (Train t : trains) if (t.trainNo.equals(trainNo)) return t;
        return null;
    }

    Train trainByCode(String code) {
        for (Train t : trains) if (t.code.equalsIgnoreCase(code)) return t;
        return null;
    }

    /** The trip of this train leaving {@code from} on {@code date}, or null. */
    Trip trip(Train train, String from, String to, LocalDate date) {
        if (train == null) return null;
        int a = train.indexOf(from);
        int b = train.indexOf(to);
        if (a < 0 || b <= a) return null;
        return new Trip(train, a, b, date.minusDays(train.stops.get(a).day));
    }

    /** Every train leaving {@code from} on {@code date} and reaching {@code to}, by departure. */
    List<Trip> query(String from, String to, LocalDate date) {
        List<Trip> result = new ArrayList<>();
        for (Train t : trains) {
            Trip trip = trip(t, from, to, date);
            if (trip != null) result.add(trip);
        }
        result.sort((x, y) -> x.fromStop().depart.compareTo(y.fromStop().depart));
        return result;
    }

    private BitSet seatsOf(Trip trip, SeatClass seatClass) {
        String key = trip.train.code + "/" + trip.startDate + "/" + seatClass.code;
        BitSet bits = taken.get(key);
        if (bits == null) {
            int capacity = trip.train.capacity.get(seatClass);
            int soldToOthers;
            DayOfWeek day = trip.startDate.getDayOfWeek();
            if (trip.train.code.equals("G1") && seatClass == SeatClass.BUSINESS
                    && (day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY)) {
                soldToOthers = capacity;
            } else {
                soldToOthers = Math.floorMod(key.hashCode(), capacity / 2 + 1);
            }
            bits = new BitSet(capacity);
            bits.set(0, soldToOthers);
            taken.put(key, bits);
        }
        return bits;
    }

    synchronized int remaining(Trip trip, SeatClass seatClass) {
        if (!trip.train.capacity.containsKey(seatClass)) return -1;
        return trip.train.capacity.get(seatClass) - seatsOf(trip, seatClass).cardinality();
    }

    /** Takes the lowest free seat; its number, or -1 when none is left. */
    synchronized int takeSeat(Trip trip, SeatClass seatClass) {
        if (remaining(trip, seatClass) <= 0) return -1;
        BitSet bits = seatsOf(trip, seatClass);
        int seat = bits.nextClearBit(0);
        bits.set(seat);
        return seat;
    }

    synchronized void giveBack(Trip trip, SeatClass seatClass, int seat) {
        seatsOf(trip, seatClass).clear(seat);
    }

    /** How a count shows: the number up to 20, "有" above, "无" at none, "--" where lacking. */
    static String countText(int remaining) {
        if (remaining < 0) return "--";
        if (remaining == 0) return "无";
        return remaining > 20 ? "有" : String.valueOf(remaining);
    }

    static String priceText(double price) {
        return String.format(Locale.US, "¥%.1f", price);
    }

    static String stationNo(int index) {
        return String.format(Locale.US, "%02d", index + 1);
    }

    /**
     * yp_info: per class its code, the price in tenths of a yuan (5 digits) and the count (4
     * digits; no-seat counts are sent plus 3000 under the code of the cheapest class).
     */
    String ypInfo(Trip trip) {
        StringBuilder sb = new StringBuilder();
        String cheapest = "";
        for (SeatClass c : trip.train.capacity.keySet()) if (c != SeatClass.NO_SEAT) cheapest = c.code;
        for (SeatClass c : trip.train.capacity.keySet()) {
            int count = remaining(trip, c);
            String code = c == SeatClass.NO_SEAT ? cheapest : c.code;
            if (c == SeatClass.NO_SEAT) count += 3000;
            sb.append(code).append(String.format(Locale.US, "%05d%04d",
                    Math.round(trip.price(c) * 10), count));
        }
        return sb.toString();
    }

    /** One train row as 12306's queryLeftNewDTO (also the rows of lcxxcx/query). */
    Map<String, Object> ticketDto(Trip trip) {
        Train t = trip.train;
        Map<String, Object> dto = new LinkedHashMap<>();
        dto.put("train_no", t.trainNo);
        dto.put("station_train_code", t.code);
        dto.put("start_station_telecode", t.stops.get(0).code);
        dto.put("start_station_name", t.stops.get(0).name);
        dto.put("end_station_telecode", t.stops.get(t.stops.size() - 1).code);
        dto.put("end_station_name", t.stops.get(t.stops.size() - 1).name);
        dto.put("from_station_telecode", trip.fromStop().code);
        dto.put("from_station_name", trip.fromStop().name);
        dto.put("from_station_no", stationNo(trip.from));
        dto.put("to_station_telecode", trip.toStop().code);
        dto.put("to_station_name", trip.toStop().name);
        dto.put("to_station_no", stationNo(trip.to));
        dto.put("start_train_date", trip.startDate.format(COMPACT_DAY));
        dto.put("start_time", trip.departTime());
        dto.put("arrive_time", trip.arriveTime());
        long minutes = trip.minutes();
        dto.put("day_difference", String.valueOf(trip.toStop().day - trip.fromStop().day));
        dto.put("lishi", String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60));
        dto.put("lishiValue", String.valueOf(minutes));
        boolean any = false;
        for (SeatClass c : SeatClass.values()) {
            int n = t.capacity.containsKey(c) ? remaining(trip, c) : -1;
            any |= n > 0;
            dto.put(c.numField, countText(n));
        }
        dto.put("gg_num", "--");
        dto.put("qt_num", "--");
        dto.put("yb_num", "--");
        dto.put("canWebBuy", any ? "Y" : "N");
        dto.put("controlled_train_flag", 0);
        dto.put("controlled_train_message", "正常车次，不受控");
        dto.put("yp_info", ypInfo(trip));
        dto.put("seat_types", t.seatTypes());
        return dto;
    }

    /** Prices of the requested seat types (and no-seat where sold), keyed as 12306 does. */
    Map<String, Object> priceDto(Trip trip, String seatTypes) {
        Map<String, Object> dto = new LinkedHashMap<>();
        dto.put("train_no", trip.train.trainNo);
        for (char code : seatTypes.toCharArray()) {
            SeatClass c = SeatClass.byCode(String.valueOf(code));
            if (c != null && trip.train.capacity.containsKey(c)) dto.put(c.priceKey, priceText(trip.price(c)));
        }
        if (trip.train.capacity.containsKey(SeatClass.NO_SEAT)) {
            dto.put(SeatClass.NO_SEAT.priceKey, priceText(trip.price(SeatClass.NO_SEAT)));
        }
        dto.put("OT", new ArrayList<>());
        return dto;
    }

    /** The stops of czxx/queryByTrainNo; isEnabled marks the stops from {@code from} to {@code to}. */
    List<Object> scheduleDto(Train t, String from, String to) {
        int a = t.indexOf(from);
        int b = t.indexOf(to);
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < t.stops.size(); i++) {
            Stop s = t.stops.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            if (i == 0) {
                row.put("start_station_name", s.name);
                row.put("end_station_name", t.stops.get(t.stops.size() - 1).name);
                row.put("train_class_name", t.className);
                row.put("service_type", "2");
            }
            row.put("station_no", stationNo(i));
            row.put("station_name", s.name);
            row.put("station_train_code", t.code);
            row.put("arrive_time", s.arrive == null ? "----" : s.arrive.toString());
            row.put("start_time", s.depart == null ? s.arrive.toString() : s.depart.toString());
            String stopover = "----";
            if (s.arrive != null && s.depart != null) {
                stopover = Duration.between(s.arrive, s.depart).toMinutes() + "分钟";
            }
            row.put("stopover_time", stopover);
            row.put("isEnabled", a >= 0 && b > a && i >= a && i <= b);
            rows.add(row);
        }
        return rows;
    }
}
