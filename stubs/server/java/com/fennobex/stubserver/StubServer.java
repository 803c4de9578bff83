// Stands in for the app's backend server (the hosts behind comm.constants.UrlConstants and
// yun.domain.UrlConstants_yun), which cannot be had: a small working HTTP server on the JDK's
// com.sun.net.httpserver and fastjson. Users, tokens, SMS codes, records and lists live in memory;
// reference data comes from the files in stubs/server/data.
package com.fennobex.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Dispatcher: plain endpoints by path, RPC calls (form with timestamp, method, bizParam, sign) by
 * method, uploads, files and web pages. Answers use the envelope {code, message, data}.
 */
public class StubServer {

    public static final String OK = "000000";
    public static final String EXPIRED = "000004";

    /** One server call: answers data for the envelope, or throws {@link Fail}. */
    public interface Call {
        Object run(Req r) throws Exception;
    }

    /** A failure answer with its code. */
    public static class Fail extends RuntimeException {
        final String code;

        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An answer written as it is, not wrapped in the envelope. */
    static class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        static Raw html(String s) {
            return new Raw("text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A success answer with its own message. */
    static class Msg {
        final String message;
        final Object data;

        Msg(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    /** A user with the profile fields the app reads (LoginResponse_yun) and its records. */
    public static class User {
        public final JSONObject info = new JSONObject(true);
        public final Map<String, List<JSONObject>> lists = new HashMap<>();
        public final JSONObject state = new JSONObject();
        String token;
        String password;

        public String code() {
            return info.getString("userCode");
        }

        public String phone() {
            return info.getString("mobile");
        }

        /** The records of one kind, newest first. */
        public List<JSONObject> list(String kind) {
            return lists.computeIfAbsent(kind, k -> new ArrayList<>());
        }
    }

    /** One request: path, form/query params, the decoded bizParam, uploaded files and the caller. */
    public static class Req {
        final StubServer s;
        final HttpExchange ex;
        final String path;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        JSONObject biz = new JSONObject();
        String token;

        Req(StubServer s, HttpExchange ex, String path) {
            this.s = s;
            this.ex = ex;
            this.path = path;
        }

        /** A parameter from bizParam, else from the form or query. */
        public String str(String k) {
            Object v = biz.get(k);
            if (v == null) {
                v = p.get(k);
            }
            return v == null ? null : v.toString();
        }

        public String str(String k, String def) {
            String v = str(k);
            return v == null || v.isEmpty() ? def : v;
        }

        public int num(String k, int def) {
            String v = str(k);
            try {
                return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public double dbl(String k) {
            String v = str(k);
            try {
                return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The calling user: by token when one is sent (unknown = expired), else by userCode. */
        public User user() {
            User u = optUser();
            if (u == null) {
                throw new Fail(EXPIRED, "登录已过期，请重新登录");
            }
            return u;
        }

        public User optUser() {
            synchronized (s) {
                if (token != null && !token.isEmpty()) {
                    return s.tokens.get(token);
                }
                return s.byCode(str("userCode"));
            }
        }
    }

    /** Plain endpoints by the last segment of their path. */
    final Map<String, Call> paths = new HashMap<>();
    final Map<String, Call> methods = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Object> data = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    final Map<String, JSONObject> orders = new HashMap<>();
    final Map<String, JSONObject> cards = new HashMap<>();
    final Random random = new Random();
    final File dataDir;
    final File uploadDir;
    HttpServer http;
    int nextCode = 10001;

    StubServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.uploadDir = Files.createTempDirectory("stubserver-upload").toFile();
        AccountCalls.register(this);
        YunCalls.register(this);
        HealthCalls.register(this);
        FoodNewsCalls.register(this);
        PageCalls.register(this);
    }

    /** Starts a server on the port (0 = a free one), with the data files of stubs/server/data. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(findDataDir());
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.http.setExecutor(Executors.newCachedThreadPool());
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's constants build on: http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS code last sent to the phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Logs the user of the phone in (a new phone becomes a new user) and returns a fresh token. */
    public synchronized String issueToken(String phone) {
        User u = userByPhone(phone);
        if (u.token != null) {
            tokens.remove(u.token);
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.info.put("token", u.token);
        tokens.put(u.token, u);
        return u.token;
    }

    /** Makes the token invalid: calls with it answer 000004 and the token check answers false. */
    public synchronized void expireToken(String token) {
        User u = tokens.remove(token);
        if (u != null && token.equals(u.token)) {
            u.token = null;
        }
    }

    /** The user of the phone, created on first use. */
    public synchronized User userByPhone(String phone) {
        User u = users.get(phone);
        if (u == null) {
            u = new User();
            String code = String.valueOf(nextCode++);
            JSONObject i = u.info;
            i.put("userCode", code);
            i.put("userName", phone);
            i.put("mobile", phone);
            i.put("realName", "");
            i.put("userPhoto", "");
            i.put("userType", 5);
            i.put("gender", 0);
            i.put("age", 0);
            i.put("birthDate", "1000-01-01");
            i.put("status", 0);
            i.put("maritalStatus", 0);
            i.put("certNo", "");
            i.put("address", "");
            i.put("unit", "");
            i.put("domicilePlace", "");
            i.put("recommender", "");
            i.put("recommendCode", "");
            i.put("recommendFlag", 1);
            i.put("docId", 0);
            for (String k : new String[]{"docName", "docPhoto", "docCareer", "docGoodat", "docGoodatShow", "docRsume"}) {
                i.put(k, "");
            }
            i.put("docLabels", new JSONArray());
            i.put("docCerts", new JSONArray());
            i.put("endTime", "");
            i.put("domainName", "");
            users.put(phone, u);
        }
        return u;
    }

    synchronized User byCode(String userCode) {
        if (userCode == null) {
            return null;
        }
        for (User u : users.values()) {
            if (userCode.equals(u.code())) {
                return u;
            }
        }
        return null;
    }

    /**
     * The platform's audit of the pending certification application of the phone's user; returns
     * the id of the notice sent about it (what a push of mtype 23 carries).
     */
    public synchronized String auditApply(String phone, boolean pass, String reason) {
        return YunCalls.audit(this, users.get(phone), pass, reason).getString("id");
    }

    /** An exam organisation uploads a report for the phone's user; result null: its system does not answer. */
    public synchronized void addExam(String phone, String examTime, String organName, String result) {
        FoodNewsCalls.addExam(this, userByPhone(phone), examTime, organName, result);
    }

    /** Sets what the update check answers as the newest version code. */
    public synchronized void setLatestVersion(int versionCode) {
        json("update.json", JSONObject.class).put("version", String.valueOf(versionCode));
    }

    // ------------------------------------------------------------------ data files

    static File findDataDir() {
        String prop = System.getProperty("fennobex.server.data");
        if (prop != null) {
            return new File(prop);
        }
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server/data");
            if (f.isDirectory()) {
                return f;
            }
        }
        return new File("stubs/server/data");
    }

    /** A data file parsed once as JSON (JSONObject or JSONArray). */
    @SuppressWarnings("unchecked")
    synchronized <T> T json(String name, Class<T> type) {
        Object v = data.get(name);
        if (v == null) {
            v = JSON.parse(text(name), Feature.OrderedField);
            data.put(name, v);
        }
        return (T) v;
    }

    JSONArray array(String name) {
        return json(name, JSONArray.class);
    }

    String text(String name) {
        try {
            return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new Fail("999999", "缺少数据文件 " + name);
        }
    }

    // ------------------------------------------------------------------ helpers for the calls

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** A page as the yun lists and hrms lists read it: {pageNo, pageSize, totalCount, data}. */
    static JSONObject page(List<?> all, Req r, int defSize) {
        int no = Math.max(1, r.num("pageNo", 1));
        int size = Math.max(1, r.num("pageSize", defSize));
        JSONObject o = new JSONObject(true);
        o.put("pageNo", no);
        o.put("pageSize", size);
        o.put("totalCount", all.size());
        o.put("pageTotal", (all.size() + size - 1) / size);
        o.put("data", slice(all, no, size));
        return o;
    }

    /** A page as the older well.app lists read it: {pageNo, pageTotal, result}. */
    static JSONObject pageOld(List<?> all, Req r, int defSize) {
        int no = Math.max(1, r.num("pageNo", 1));
        int size = Math.max(1, r.num("pageSize", defSize));
        JSONObject o = new JSONObject(true);
        o.put("pageNo", no);
        o.put("pageTotal", (all.size() + size - 1) / size);
        o.put("result", slice(all, no, size));
        return o;
    }

    static List<Object> slice(List<?> all, int no, int size) {
        List<Object> out = new ArrayList<>();
        for (int i = (no - 1) * size; i < all.size() && i < no * size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    // ------------------------------------------------------------------ HTTP

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Req r = new Req(this, ex, path);
        Object out;
        String code = OK;
        String message = "成功";
        try {
            parse(r);
            Call c = paths.get(path.substring(path.lastIndexOf('/') + 1));
            if (c == null && r.p.containsKey("method")) {
                c = methods.get(r.p.get("method"));
                checkSign(r);
                if (c == null) {
                    throw new Fail("000002", "不支持的方法：" + r.p.get("method"));
                }
            }
            if (c == null) {
                c = files(path);
            }
            if (c == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such call: " + path + " "
                        + r.p.get("method")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            synchronized (this) {
                out = c.run(r);
            }
        } catch (Fail f) {
            out = null;
            code = f.code;
            message = f.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            out = null;
            code = "999999";
            message = "服务器错误：" + e;
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        if (out instanceof Raw) {
            Raw raw = (Raw) out;
            send(ex, 200, raw.type, raw.type.startsWith("text/") || raw.type.startsWith("application/json")
                    ? new String(raw.body, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8)
                    : raw.body);
            return;
        }
        if (out instanceof Msg) {
            message = ((Msg) out).message;
            out = ((Msg) out).data;
        }
        JSONObject env = new JSONObject(true);
        env.put("code", code);
        env.put("message", message);
        env.put("data", out);
        byte[] body = JSON.toJSONString(env, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
        send(ex, 200, "application/json; charset=utf-8", body);
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Query, form and multipart params; bizParam decoded to JSON; the token from header or param. */
    void parse(Req r) throws IOException {
        HttpExchange ex = r.ex;
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            form(query, r.p);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        String biz = r.p.get("bizParam");
        if (biz != null && !biz.isEmpty()) {
            if (!biz.trim().startsWith("{")) {
                biz = URLDecoder.decode(biz, "UTF-8");
            }
            r.biz = JSON.parseObject(biz);
        }
        r.token = ex.getRequestHeaders().getFirst("token");
        if (r.token == null) {
            r.token = r.p.get("token");
        }
    }

    /**
     * The RPC signature: MD5 of appKey, ver, timestamp, method and the URL-encoded bizParam. The app
     * takes the signed timestamp a moment after the sent one, so the next second is accepted too.
     */
    static void checkSign(Req r) throws Exception {
        String ts = r.p.get("timestamp");
        String sign = r.p.get("sign");
        if (ts == null || sign == null) {
            throw new Fail("000001", "签名错误");
        }
        String biz = r.p.get("bizParam");
        if (biz != null && biz.trim().startsWith("{")) {
            biz = java.net.URLEncoder.encode(biz, "UTF-8");
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A device without ANDROID_ID signs with "null" as its appKey.
        for (String appKey : new String[]{r.p.getOrDefault("appKey", "null"), "null"}) {
            for (int next = 0; next <= 1; next++) {
                String t = f.format(new Date(f.parse(ts).getTime() + next * 1000L));
                if (sign.equalsIgnoreCase(AccountCalls.md5("appKey=" + appKey + "&ver=" + r.p.getOrDefault("ver", "1.0")
                        + "&timestamp=" + t + "&method=" + r.p.get("method") + "&bizParam=" + biz))) {
                    return;
                }
            }
        }
        throw new Fail("000001", "签名错误");
    }

    static void form(String s, Map<String, String> into) throws IOException {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) {
                continue;
            }
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    static void multipart(byte[] body, String boundary, Req r) throws IOException {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            String file = attr(head, "filename");
            if (file != null) {
                r.files.put(r.files.size() + "/" + (file.isEmpty() ? name : file), content);
            } else if (name != null) {
                r.p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Web pages (data/pages/*.html), uploaded files and the update download, by GET. */
    Call files(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        File page = new File(dataDir, "pages/" + name);
        if (!name.isEmpty() && page.isFile()) {
            return r -> Raw.html(text("pages/" + name));
        }
        File up = new File(uploadDir, name);
        if (!name.isEmpty() && up.isFile()) {
            return r -> new Raw(name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(up.toPath()));
        }
        if (path.startsWith("/img/") && name.endsWith(".png")) {
            return r -> new Raw("image/png", image(name));
        }
        File dl = new File(dataDir, "download/" + name);
        if (!name.isEmpty() && dl.isFile()) {
            return r -> new Raw("application/vnd.android.package-archive", Files.readAllBytes(dl.toPath()));
        }
        return null;
    }

    /** A picture for banners, tools and avatars: a colour band made from the name. */
    static byte[] image(String name) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(240, 120,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Color c = java.awt.Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 240; x++) {
                img.setRGB(x, y, (y > 40 && y < 80 ? c.darker() : c).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Runs the server alone: port from the first argument or -Dfennobex.server.port (default 8642). */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("fennobex.server.port", "8642"));
        StubServer s = start(port);
        System.out.println("stub server on " + s.baseUrl() + " data " + s.dataDir.getAbsolutePath());
    }
}
