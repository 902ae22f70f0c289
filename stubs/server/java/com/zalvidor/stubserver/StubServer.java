// Stand-in for the app's backend: a small HTTP server that holds the shop's state in memory and answers the app's REST calls, web pages and images.
package com.zalvidor.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ConcurrentHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StubServer implements HttpHandler {

    /** Answers one REST call; returns what goes out as JSON (a String goes out as raw text). */
    public interface Handler {
        Object handle(Req r) throws ApiError;
    }

    /** An answer of {"error_response":{"code","message"}}. */
    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static final int TOKEN_EXPIRED = 2102;
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final Store store;
    private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
    private final HttpServer http;
    private final ExecutorService pool;

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        AppHandlers.register(this);
        HomeHandlers.register(this);
        CategoryHandlers.register(this);
        GoodsHandlers.register(this);
        CartHandlers.register(this);
        MemberHandlers.register(this);
        OrderHandlers.register(this);
        AccountHandlers.register(this);
        WebHandlers.register(this);
        MediaHandlers.register(this);
        TraceHandlers.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port, Store.load(new File(System.getProperty("zalvidor.server.data", "stubs/server/data"))));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** method is GET, POST, PUT, DELETE or * (any); path like "1.0/ec.home.top.menu" also serves "<path>/<id>". */
    public void register(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    private Handler route(String method, String path) {
        Handler h = routes.get(method + " " + path);
        return h != null ? h : routes.get("* " + path);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex, store);
            if (r.path.startsWith("images/")) {
                File f = new File(store.dir, r.path);
                if (f.isFile() && !r.path.contains("..")) {
                    send(ex, "image/png", Files.readAllBytes(f.toPath()));
                    return;
                }
            } else if (r.path.startsWith("uploads/") && store.uploads.containsKey(r.path)) {
                send(ex, "application/octet-stream", store.uploads.get(r.path));
                return;
            } else if (r.path.endsWith(".html")) {
                String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + r.path + "</title></head><body><h1>"
                        + r.path + "</h1><p>" + esc(r.query) + "</p></body></html>";
                send(ex, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer;
            Handler h = route(r.method, r.path);
            int slash = r.path.lastIndexOf('/');
            if (h == null && slash > 0 && (h = route(r.method, r.path.substring(0, slash))) != null) {
                r.id = Req.decode(r.path.substring(slash + 1));
            }
            try {
                if (h == null) {
                    throw new ApiError(404, "no such resource: " + r.method + " " + r.path);
                }
                synchronized (store) {
                    answer = h.handle(r);
                }
            } catch (ApiError e) {
                answer = error(e.code, e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = error(3000, String.valueOf(e));
            }
            if (answer instanceof String) {
                send(ex, "text/plain;charset=UTF-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, "application/json;charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            send(ex, "application/json;charset=UTF-8", GSON.toJson(error(3000, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static Map<String, Object> error(int code, String message) {
        Map<String, Object> e = new LinkedHashMap<String, Object>();
        e.put("code", String.valueOf(code));
        e.put("message", message);
        return Req.obj("error_response", e);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) {
        StubServer s = start(Integer.getInteger("zalvidor.port", 8080));
        System.out.println("stand-in server at " + s.baseUrl() + " (data " + s.store.dir + ")");
    }
}
