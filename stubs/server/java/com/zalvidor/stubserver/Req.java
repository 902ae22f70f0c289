// Stand-in for the app's backend: one request as the app's client sends it (query string, multipart body with the ";;boundary" quirk, Rest-Auth header).
package com.zalvidor.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {
    public final String method;
    /** Path without the leading slash, e.g. "1.0/ec.home.channel.goods/3". */
    public final String path;
    public final String query;
    /** The last path segment when the handler is registered for the path before it. */
    public String id;
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    /** File parts by their filename attribute (the app's parameter key). */
    public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    /** Rest-Auth fields: username (decoded), access_token, client_id, timestamp, signature. */
    public final Map<String, String> auth = new LinkedHashMap<String, String>();
    public final String host;
    private final Store store;

    Req(HttpExchange ex, Store store) throws IOException {
        this.store = store;
        method = ex.getRequestMethod().toUpperCase();
        String p = ex.getRequestURI().getRawPath();
        path = decode(p.startsWith("/") ? p.substring(1) : p);
        query = ex.getRequestURI().getRawQuery();
        parseForm(query);
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
        String ra = ex.getRequestHeaders().getFirst("Rest-Auth");
        if (ra != null) {
            for (String kv : ra.split(",")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    auth.put(kv.substring(0, eq).trim(), decode(kv.substring(eq + 1).trim()));
                }
            }
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        byte[] body = buf.toByteArray();
        if (type != null && type.toLowerCase().startsWith("multipart/") && type.contains("boundary=")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
            parseMultipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
        } else if (type != null && type.toLowerCase().contains("x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String kv : form.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                params.put(decode(kv.substring(0, eq)), decode(kv.substring(eq + 1)));
            }
        }
    }

    private void parseMultipart(byte[] body, byte[] delim) {
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int end = next;
                if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                    end -= 2;
                }
                byte[] value = new byte[Math.max(0, end - headEnd - 4)];
                System.arraycopy(body, headEnd + 4, value, 0, value.length);
                String name = attr(head, "name");
                String filename = attr(head, "filename");
                if (filename != null) {
                    files.put(filename, value);
                } else if (name != null) {
                    params.put(name, new String(value, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
            if (i < 0) {
                return null;
            }
            i--;
        }
        int s = i + key.length() + 4;
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    public String p(String key) {
        return params.get(key);
    }

    public String p(String key, String def) {
        String v = params.get(key);
        return v == null || v.isEmpty() ? def : v;
    }

    public int i(String key, int def) {
        try {
            return Integer.parseInt(params.get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public String base() {
        return "http://" + host + "/";
    }

    /** A path relative to this server made absolute with the request's Host; absolute URLs and empty values stay. */
    public String abs(String rel) {
        if (rel == null || rel.isEmpty() || rel.contains("://")) {
            return rel;
        }
        return base() + (rel.startsWith("/") ? rel.substring(1) : rel);
    }

    public String token() {
        return auth.get("access_token");
    }

    /** The member whose access_token this request carries, or null. */
    public Store.Member member() {
        String t = token();
        return t == null ? null : store.sessions.get(t);
    }

    /** The member of this request; 2102 when the token is missing or unknown. */
    public Store.Member requireMember() throws StubServer.ApiError {
        Store.Member m = member();
        if (m == null) {
            throw new StubServer.ApiError(StubServer.TOKEN_EXPIRED, "登录已过期，请重新登录");
        }
        return m;
    }

    /** The page of all that pageindex (0-based) and pagesize ask for. */
    public <T> List<T> page(List<T> all, int defSize) {
        int size = i("pagesize", defSize);
        int from = i("pageindex", 0) * size;
        return from < 0 || size <= 0 || from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A JSON object from key, value pairs. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** A price as the app shows it, e.g. "129.00". */
    public static String price(float v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }
}
