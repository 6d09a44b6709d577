/*
 * Stand-in for the app's API server: its PHP API can't be had, so this small in-memory replacement
 * answers the same paths on 127.0.0.1 with the JDK's HttpServer. This class is the HTTP side: it reads
 * parameters from the query string and from urlencoded and multipart bodies alike (as PHP's $_REQUEST),
 * routes /index.php/Api/<Controller>/<action> to the controllers, and serves the version check, the
 * update file, the images and the payment providers' notify URLs.
 * Start: java -cp <gson.jar>:<classes> apiserver.ApiServer [port]
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ApiServer {

    static final String API = "/index.php/Api/";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A controller: a Map answer is sent as JSON, a String as an HTML page, null means no such action. */
    interface Api {
        Object handle(String action, Req r);
    }

    /** One request's parameters and uploaded files. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
        String body = "";

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        boolean has(String name) {
            return params.containsKey(name);
        }
    }

    static class Upload {
        String name, type;
        byte[] data;
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Store store;
    private final Map<String, Api> apis = new HashMap<>();
    private final SetApi setApi;
    private volatile boolean down;

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        store = new Store(baseUrl());
        setApi = new SetApi(store);
        MsgApi msgApi = new MsgApi(store);
        apis.put("Login", new LoginApi(store));
        apis.put("Index", new IndexApi(store));
        apis.put("Goods", new GoodsApi(store));
        apis.put("Trade", new TradeApi(store));
        apis.put("Order", new OrderApi(store));
        apis.put("User", new UserApi(store));
        apis.put("Msg", msgApi);
        apis.put("new", msgApi);
        apis.put("Set", setApi);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on the port (0 = any free port). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** For the system property bangbang.server, e.g. http://127.0.0.1:8080 */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server at " + server.baseUrl() + " (run the app with -Dbangbang.server=" + server.baseUrl() + ")");
    }

    // For tests: the state that the app can't show.

    /** The last SMS code sent to the mobile, or null. */
    public String smsCode(String mobile) {
        synchronized (store) {
            Store.Sms sms = store.sms.get(mobile);
            return sms == null ? null : sms.code;
        }
    }

    /** The id of the user who logs in with the mobile, or null. */
    public String userId(String mobile) {
        synchronized (store) {
            Store.User u = store.byMobile(mobile);
            return u == null ? null : u.id;
        }
    }

    /** The user's wallet balance, e.g. "12.50". */
    public String balance(String userId) {
        synchronized (store) {
            return Store.money(store.users.get(userId).money);
        }
    }

    /** The out_trade_no of the user's latest payment with a provider (margin, order or top-up), or null. */
    public String lastTradeNo(String userId) {
        synchronized (store) {
            String last = null;
            for (Store.Payment p : store.payments.values()) {
                if (p.userId.equals(userId)) {
                    last = p.tradeNo;
                }
            }
            return last;
        }
    }

    /** The texts of the feedback that the user sent, oldest first. */
    public java.util.List<String> feedback(String userId) {
        synchronized (store) {
            java.util.List<String> texts = new java.util.ArrayList<>();
            for (String[] f : store.feedback) {
                if (f[0].equals(userId)) {
                    texts.add(f[1]);
                }
            }
            return texts;
        }
    }

    /** Approves the user's courier (收货郎) application, as an admin does: the status leaves "2". */
    public void approveCourier(String userId) {
        synchronized (store) {
            store.users.get(userId).status = "3";
        }
    }

    /** Ends a timed auction now, as the passing of its time would. */
    public void expire(String goodsId) {
        synchronized (store) {
            store.goods.get(goodsId).end = System.currentTimeMillis() - 1;
        }
    }

    /** While down, every request fails with 503, as when the app can't reach its server. */
    public void down(boolean down) {
        this.down = down;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> ok(String msg) {
        return map("status", 1, "msg", msg);
    }

    static Map<String, Object> fail(String msg) {
        return map("status", 0, "msg", msg);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            if (down) {
                send(ex, 503, "text/plain; charset=utf-8", "Service Unavailable".getBytes(UTF8));
                return;
            }
            String path = ex.getRequestURI().getPath();
            Req r = parse(ex);
            Object out = null;
            if (path.startsWith(API)) {
                String[] p = path.substring(API.length()).split("/");
                Api api = p.length == 2 ? apis.get(p[0]) : null;
                if (api != null) {
                    synchronized (store) {
                        out = api.handle(p[1], r);
                    }
                }
            } else if (path.equals("/json/version.aspx")) {
                out = setApi.version();
            } else if (path.equals("/notify/alipay") || path.equals("/notify/wxpay")) {
                synchronized (store) {
                    send(ex, 200, "text/plain; charset=utf-8", notify(path.endsWith("wxpay"), r).getBytes(UTF8));
                }
                return;
            } else if (path.equals(SetApi.UPDATE_FILE)) {
                ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"update.apk\"");
                send(ex, 200, "application/vnd.android.package-archive", SetApi.updateFile());
                return;
            } else if (path.startsWith(Store.SEED_IMAGES)) {
                send(ex, 200, "image/png", png(path));
                return;
            } else if (path.startsWith(Store.UPLOADS)) {
                Upload f;
                synchronized (store) {
                    f = store.files.get(path);
                }
                if (f != null) {
                    send(ex, 200, f.type, f.data);
                    return;
                }
            }
            if (out instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes(UTF8));
            } else if (out != null) {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(UTF8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(UTF8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    /**
     * The provider's payment notice: Alipay posts out_trade_no, trade_status and total_fee (yuan) as a
     * form; WeChat posts XML with out_trade_no, result_code and total_fee (fen). A paid notice confirms it.
     */
    private String notify(boolean wx, Req r) {
        if (wx && r.body.startsWith("<xml")) {
            for (String tag : new String[]{"out_trade_no", "result_code", "total_fee"}) {
                Matcher m = Pattern.compile("<" + tag + ">(?:<!\\[CDATA\\[)?(.*?)(?:]]>)?</" + tag + ">").matcher(r.body);
                if (m.find()) {
                    r.params.put(tag, m.group(1));
                }
            }
        }
        Store.Payment p = store.payments.get(r.get("out_trade_no"));
        String result = r.get(wx ? "result_code" : "trade_status");
        String fee = r.get("total_fee");
        // This stub checks no signature: any notice with a known trade number, a matching
        // provider, an accepted or empty status and a matching or empty fee confirms the payment.
        // The real Alipay and WeChat Pay notices carry a sign value that their receivers verify.
        boolean paid = p != null && p.payType.equals(wx ? "wx" : "ali")
                && (result.isEmpty() || result.equals("SUCCESS") || result.equals("TRADE_SUCCESS") || result.equals("TRADE_FINISHED"))
                && (fee.isEmpty() || (wx ? fee.equals(String.valueOf(p.amount)) : Store.cents(fee) == p.amount));
        if (paid) {
            store.confirm(p);
        }
        if (wx) {
            return "<xml><return_code><![CDATA[" + (paid ? "SUCCESS" : "FAIL") + "]]></return_code></xml>";
        }
        return paid ? "success" : "fail";
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        parseForm(ex.getRequestURI().getRawQuery(), r);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
            if (m.find()) {
                parseMultipart(body, m.group(1), r);
            }
        } else {
            r.body = new String(body, UTF8);
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(r.body, r);
            }
        }
        return r;
    }

    /**
     * Names are kept exactly as sent and each holds one string, unlike PHP's $_REQUEST, which
     * turns a name such as a[] into an array and turns dots and spaces in names into underscores.
     */
    private static void parseForm(String s, Req r) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!name.isEmpty()) {
                r.params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(UTF8);
        byte[] headEnd = "\r\n\r\n".getBytes(UTF8);
        Pattern name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"");
        Pattern fileName = Pattern.compile("(?i)filename=\"([^\"]*)\"");
        Pattern contentType = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)");
        // A leading CRLF lets the first delimiter match like the others.
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
                break;
            }
            int next = indexOf(data, delimiter, start);
            int head = indexOf(data, headEnd, start);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String headers = new String(data, start, head - start, UTF8);
            byte[] value = Arrays.copyOfRange(data, head + headEnd.length, next);
            Matcher n = name.matcher(headers);
            Matcher f = fileName.matcher(headers);
            if (n.find()) {
                if (!f.find()) {
                    r.params.put(n.group(1), new String(value, UTF8));
                } else if (value.length > 0) {
                    Upload u = new Upload();
                    u.name = f.group(1);
                    Matcher t = contentType.matcher(headers);
                    u.type = t.find() ? t.group(1).trim() : "application/octet-stream";
                    u.data = value;
                    r.files.put(n.group(1), u);
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The server's own placeholder pictures: a 64x64 PNG in one colour that the path picks. */
    private static byte[] png(String key) throws IOException {
        int size = 64;
        int[] colours = {0xF5C6A5, 0xF7E3A1, 0xC8E6C9, 0xB3E5FC, 0xD1C4E9, 0xF8BBD0, 0xFFE0B2, 0xCFD8DC};
        int rgb = colours[(key.hashCode() & 0x7fffffff) % colours.length];
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        for (int y = 0; y < size; y++) {
            z.write(0);
            for (int x = 0; x < size; x++) {
                z.write(rgb >> 16);
                z.write(rgb >> 8);
                z.write(rgb);
            }
        }
        z.close();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(size);
        d.writeInt(size);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(png);
        d.writeInt(data.length);
        byte[] t = type.getBytes(UTF8);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
