package com.torlavik.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One local server standing in for every server the app and its payment SDK talk to. It routes by
 * path only (the app, run with JVM property {@code server.url=http://127.0.0.1:PORT}, sends every
 * request here keeping path and query) and keeps all state in memory:
 * <ul>
 * <li>{@code /otn/...}, {@code /pay/...}: 12306 and its cashier ({@link Twelve});</li>
 * <li>{@code /12306/...}: the easy-buy servers ({@link EasyBuy});</li>
 * <li>{@code /paygw/api}: the payment SDK's pay server, the billing stand-in ({@link PayServer}).</li>
 * </ul>
 * Seeded: 12306 user {@code test} / {@code test123}; easy-buy phone {@code 13800138000} /
 * {@code 123456} with 5000 gold; the trains listed in {@link Timetable}.
 *
 * In a test: {@code StubServer server = StubServer.start(0);
 * System.setProperty("server.url", server.url()); ... server.stop();}. From a shell: run
 * {@link #main} (port argument, default 8306).
 */
public final class StubServer {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final PayServer pay = new PayServer();
    private final Twelve twelve = new Twelve(pay);
    private final EasyBuy easyBuy = new EasyBuy(pay);

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", exchange -> {
            Http.Req req = new Http.Req(exchange);
            try {
                route(req);
            } catch (RuntimeException e) {
                e.printStackTrace();
                req.exchange.getResponseHeaders().remove("Location");
                req.text(500, "stub server error: " + e);
            }
            req.send();
        });
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public Twelve twelve() {
        return twelve;
    }

    public EasyBuy easyBuy() {
        return easyBuy;
    }

    public PayServer pay() {
        return pay;
    }

    private void route(Http.Req req) {
        String path = req.path;
        if (path.startsWith("/otn/") || path.startsWith("/pay/")) {
            twelve.handle(req);
        } else if (path.startsWith("/12306/")) {
            easyBuy.handle(req);
        } else if (path.equals("/paygw/api")) {
            pay.handle(req);
        } else {
            req.text(404, "Not Found: " + path);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8306);
        System.out.println(server.url());
        Thread.currentThread().join();
    }
}
