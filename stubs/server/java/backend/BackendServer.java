// Stands in for the app's backend (the .../api/method/ server): an in-memory HTTP server on a free
// loopback port, seeded from stubs/server/seed.json, answering the paths of ApiService with the
// envelope {"code","message","data"} that http/JacksonResponseBodyConverter reads.
package backend;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {

    // ---------- records (public fields: the seed file maps onto them by name) ----------

    public static class User {
        public String id, phone = "", password = "", openid = "", wx_name = "", nickname = "", shop_name = "",
                head_img = "", background = "", wx = "", qq = "", announcement = "", ad_url = "", date_birth = "",
                shop_tag = "", class_id = "", channel = "", udid = "", device_id = "", im_pwd = "", login_time = "",
                end_time = "", auth_time = "", ad_time = "";
        public int type = 1, vip, sex = 1, age, is_perfect = 1, is_auth;
        public boolean blocked;
        public List<String> album = new ArrayList<>();
    }

    public static class Post {
        public String id, user_id, title = "", zone_id = "0", brand_id = "0", goods_class_id = "0", position = "",
                longitude = "", latitude = "", customize_label_name = "", video = "", time;
        public List<String> photos = new ArrayList<>();
        public int width, height, browse, share, video_type;
        public boolean timing, deleted;
        public long order;
    }

    static class Comment {
        String id, postId, userId, parentId, content, time;
        Set<String> likes = new LinkedHashSet<>();
        boolean read;
    }

    /** A like, a collection or a view of a post by a user. */
    static class Mark {
        String userId, postId, time;
        boolean read;
    }

    /** A system message for one user (getMessageListByType). */
    static class Note {
        String id, userId, content, time;
        int type;
        boolean read;
    }

    static class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Upload {
        String fileName;
        byte[] bytes;
    }

    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
        final Map<String, Object> extra = new LinkedHashMap<>();
        String token = "", userHeader = "";
        User user;
        boolean badToken;

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** An id filter: "", "0" and missing mean "any". */
        boolean any(String key) {
            return s(key).isEmpty() || "0".equals(s(key));
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    // ---------- state ----------

    static final ObjectMapper JSON = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    static final String CODE_CHARS = "23456789ABCDEFGHJKLMNPRSTUVWXYZ";

    private final Map<String, Handler> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final JsonNode seed;
    private final File fileDir;
    private HttpServer http;
    private String root;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private final List<Mark> likes = new ArrayList<>(), collects = new ArrayList<>(), views = new ArrayList<>();
    private final Set<String> follows = new LinkedHashSet<>();
    private final List<Note> notes = new ArrayList<>();
    private final List<Map<String, String>> reports = new ArrayList<>(), applications = new ArrayList<>(),
            errorLogs = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>(), smsCodes = new HashMap<>(), captchas = new HashMap<>();
    /** Uploaded videos not yet published: "user id/video_id" -> {video path, cover path, width, height}. */
    private final Map<String, String[]> videoUploads = new HashMap<>();
    private final Set<String> verifiedPhones = new HashSet<>();
    private int nextUser = 1001, nextPost = 1, nextComment = 1, nextNote = 1;
    private Map<String, Object> release;

    // ---------- start / stop ----------

    public static BackendServer start() {
        return start(0);
    }

    /** Starts on this loopback port (0: a free one). */
    public static BackendServer start(int port) {
        try {
            System.setProperty("java.awt.headless", "true");
            BackendServer s = new BackendServer();
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.root = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
            s.http.createContext("/", s::serve);
            s.http.start();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    public String baseUrl() {
        return root + "api/method/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS code last sent to this phone (also printed to the log), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The image-captcha code last drawn for this phone (also printed to the log), or null. */
    public synchronized String captchaCode(String phone) {
        return captchas.get(phone);
    }

    /** Blocks the account of this phone, as the server's administrators do. */
    public synchronized void block(String phone) {
        byPhone(phone).blocked = true;
    }

    /** The account of this phone as the server keeps it, or null. */
    public synchronized User account(String phone) {
        return byPhone(phone);
    }

    /** Publishes a new app release, as the operators do: the apk is served under files/ and versionUpdate offers it. */
    public synchronized void publishRelease(String version, String type, String info, byte[] apk) throws Exception {
        Upload u = new Upload();
        u.fileName = "xmamt-" + version + ".apk";
        u.bytes = apk;
        release = new LinkedHashMap<>();
        release.put("new_version", version);
        release.put("type", type);
        release.put("url", store(u)[0]);
        release.put("info", info);
    }

    public static void main(String[] args) {
        BackendServer s = start();
        System.out.println("[backend] listening at " + s.baseUrl());
    }

    private BackendServer() throws Exception {
        String path = System.getProperty("backend.seed", "stubs/server/seed.json");
        File f = new File(path);
        if (f.isFile()) {
            seed = JSON.readTree(f);
        } else {
            try (InputStream in = BackendServer.class.getResourceAsStream("/seed.json")) {
                if (in == null) {
                    throw new IllegalStateException("seed not found: " + f.getAbsolutePath());
                }
                seed = JSON.readTree(in);
            }
        }
        fileDir = Files.createTempDirectory("backend-files").toFile();
        long now = System.currentTimeMillis();
        for (JsonNode n : seed.path("users")) {
            User u = JSON.convertValue(n, User.class);
            if (u.im_pwd.isEmpty()) u.im_pwd = code(8);
            if (u.login_time.isEmpty()) u.login_time = now();
            users.put(u.id, u);
            nextUser = Math.max(nextUser, Integer.parseInt(u.id) + 1);
        }
        int age = 0;
        for (JsonNode n : seed.path("trends")) {
            Post t = JSON.convertValue(n, Post.class);
            t.id = String.valueOf(nextPost++);
            t.order = now - (age++) * 3600_000L;
            t.time = format(new Date(t.order));
            if (!t.photos.isEmpty()) {
                int[] wh = seedSize(t.photos.get(0));
                t.width = wh[0];
                t.height = wh[1];
            }
            posts.put(t.id, t);
        }
        routes();
    }

    // ---------- HTTP ----------

    private synchronized void serve(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/api/method/")) {
                api(ex, path.substring("/api/method/".length()));
            } else if (path.startsWith("/files/")) {
                File f = new File(fileDir, new File(path.substring(7)).getName());
                if (f.isFile()) {
                    send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/img/")) {
                String name = path.substring(5);
                int[] wh = seedSize(name);
                send(ex, 200, "image/png", png(placeholder(name.replaceAll("(_\\d+x\\d+)?\\.\\w+$", ""), wh[0], wh[1])));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String method) throws Exception {
        Req r = new Req();
        parseForm(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type, r);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.p);
        }
        r.token = header(ex, "http-token");
        r.userHeader = header(ex, "http-user-id");
        if (!r.token.isEmpty() || !r.userHeader.isEmpty()) {
            String uid = tokens.get(r.token);
            if (uid != null && users.containsKey(uid) && (r.userHeader.isEmpty() || r.userHeader.equals(uid))) {
                r.user = users.get(uid);
            } else {
                r.badToken = true;
            }
        }
        if ("imgcode".equals(method)) {
            String code = code(4);
            captchas.put(r.s("phone"), code);
            System.out.println("[backend] captcha for " + r.s("phone") + ": " + code);
            send(ex, 200, "image/png", png(captcha(code)));
            return;
        }
        Map<String, Object> env = new LinkedHashMap<>();
        Handler h = routes.get(method);
        try {
            if (h == null) {
                throw new Refusal("0", "接口不存在: " + method);
            }
            Object data = h.handle(r);
            env.put("code", "1");
            env.put("message", "成功");
            env.put("data", data == null ? "" : data);
            env.putAll(r.extra);
        } catch (Refusal e) {
            env.put("code", e.code);
            env.put("message", e.getMessage());
            env.put("data", "");
        }
        System.out.println("[backend] " + ex.getRequestMethod() + " " + method + " -> " + env.get("code")
                + ("1".equals(env.get("code")) ? "" : " " + env.get("message")));
        send(ex, 200, "application/json; charset=utf-8", JSON.writeValueAsBytes(env));
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v.trim();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static final Pattern PART_NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    /** multipart/form-data: text parts become params, parts with a filename become uploads. */
    private static void parseMultipart(byte[] body, String contentType, Req r) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = all.indexOf(delim);
        while (pos >= 0 && !all.startsWith("--", pos + delim.length())) {
            int start = all.indexOf("\r\n", pos) + 2;
            int end = all.indexOf("\r\n" + delim, start);
            if (start < 2 || end < 0) break;
            String part = all.substring(start, end);
            int split = part.indexOf("\r\n\r\n");
            String headers = part.substring(0, split);
            byte[] content = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = PART_NAME.matcher(headers);
            Matcher file = PART_FILE.matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    Upload u = new Upload();
                    u.fileName = file.group(1);
                    u.bytes = content;
                    r.files.put(name.group(1), u);
                } else {
                    r.p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = end + 2;
        }
    }

    // ---------- small helpers ----------

    private static String now() {
        return format(new Date());
    }

    private static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    private String code(int length) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) {
            b.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        }
        return b.toString();
    }

    private static Refusal no(String message) {
        return new Refusal("0", message);
    }

    /** The caller's account; refuses with "-2" for a bad token, "0" for a guest, "10000" if blocked. */
    private static User me(Req r) {
        if (r.badToken) throw new Refusal("-2", "登录已失效，请重新登录");
        if (r.user == null) throw no("请先登录");
        if (r.user.blocked) throw new Refusal("10000", "账号已被封禁，请联系客服");
        return r.user;
    }

    /** A stored path ("img/x.png", "files/y.jpg") as a URL of this server; full URLs stay as they are. */
    private String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) return path == null ? "" : path;
        return root + (path.startsWith("/") ? path.substring(1) : path);
    }

    private String urls(List<String> paths) {
        List<String> out = new ArrayList<>();
        for (String p : paths) out.add(url(p));
        return String.join("|", out);
    }

    private static <T> List<T> page(List<T> all, Req r) {
        long size = Math.max(1, r.i("size", 10));
        long from = (Math.max(1, r.i("page", 1)) - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    private static int[] seedSize(String path) {
        Matcher m = Pattern.compile("_(\\d+)x(\\d+)\\.\\w+$").matcher(path);
        return m.find() ? new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))} : new int[]{600, 450};
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif"
                : n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : "application/octet-stream";
    }

    /** Stores an upload under files/ and returns {path, width, height}. */
    private String[] store(Upload u) throws Exception {
        String ext = u.fileName.contains(".") ? u.fileName.substring(u.fileName.lastIndexOf('.')) : ".png";
        String name = UUID.randomUUID().toString().replace("-", "") + ext.toLowerCase();
        Files.write(new File(fileDir, name).toPath(), u.bytes);
        BufferedImage img = null;
        try {
            img = ImageIO.read(new File(fileDir, name));
        } catch (Exception ignored) {
        }
        return new String[]{"files/" + name, img == null ? "0" : "" + img.getWidth(), img == null ? "0" : "" + img.getHeight()};
    }

    private static byte[] png(BufferedImage img) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static BufferedImage placeholder(String text, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((text.hashCode() & 0xff) / 255f, 0.35f, 0.9f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.DARK_GRAY);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(12, Math.min(w, h) / 8)));
        g.drawString(text, w / 20, h / 2);
        g.dispose();
        return img;
    }

    private BufferedImage captcha(String code) {
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 120, 44);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            g.drawLine(random.nextInt(120), random.nextInt(44), random.nextInt(120), random.nextInt(44));
        }
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            g.drawString(String.valueOf(code.charAt(i)), 10 + i * 26, 32 + random.nextInt(6) - 3);
        }
        g.dispose();
        return img;
    }

    // ---------- lookups ----------

    private JsonNode seedItem(String list, String key, String value) {
        for (JsonNode n : seed.path(list)) {
            if (n.path(key).asText().equals(value)) return n;
        }
        return null;
    }

    private String goodsName(String id) {
        JsonNode g = seedItem("goods", "goodsId", id);
        return g == null ? "" : g.path("goodsName").asText();
    }

    private User user(String id) {
        User u = users.get(id);
        if (u == null) throw no("用户不存在");
        return u;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    private Post post(String id) {
        Post t = posts.get(id);
        if (t == null || t.deleted) throw no("该动态已删除");
        return t;
    }

    /** Live, published posts (not scheduled), newest (or last bumped) first. */
    private List<Post> feed(Predicate<Post> filter) {
        List<Post> out = new ArrayList<>();
        for (Post t : posts.values()) {
            if (!t.deleted && !t.timing && users.containsKey(t.user_id) && filter.test(t)) out.add(t);
        }
        out.sort((a, b) -> a.order != b.order ? Long.compare(b.order, a.order)
                : Integer.compare(Integer.parseInt(b.id), Integer.parseInt(a.id)));
        return out;
    }

    private static boolean has(List<Mark> marks, String userId, String postId) {
        for (Mark m : marks) if (m.userId.equals(userId) && m.postId.equals(postId)) return true;
        return false;
    }

    private static int count(List<Mark> marks, String postId) {
        int n = 0;
        for (Mark m : marks) if (m.postId.equals(postId)) n++;
        return n;
    }

    /** Adds the mark if absent, removes it if present; true when it was added. */
    private static boolean toggle(List<Mark> marks, String userId, String postId) {
        for (Iterator<Mark> it = marks.iterator(); it.hasNext(); ) {
            Mark m = it.next();
            if (m.userId.equals(userId) && m.postId.equals(postId)) {
                it.remove();
                return false;
            }
        }
        Mark m = new Mark();
        m.userId = userId;
        m.postId = postId;
        m.time = now();
        marks.add(m);
        return true;
    }

    private int commentCount(String postId) {
        int n = 0;
        for (Comment c : comments.values()) if (c.postId.equals(postId)) n++;
        return n;
    }

    private List<String> following(String userId) {
        List<String> out = new ArrayList<>();
        for (String f : follows) if (f.startsWith(userId + ">")) out.add(f.substring(userId.length() + 1));
        return out;
    }

    private List<String> fans(String userId) {
        List<String> out = new ArrayList<>();
        for (String f : follows) if (f.endsWith(">" + userId)) out.add(f.substring(0, f.indexOf('>')));
        return out;
    }

    /** 0 not following, 1 the viewer follows u, 2 both follow each other. */
    private int attention(User viewer, User u) {
        if (viewer == null || !follows.contains(viewer.id + ">" + u.id)) return 0;
        return follows.contains(u.id + ">" + viewer.id) ? 2 : 1;
    }

    private void note(String userId, int type, String content) {
        Note n = new Note();
        n.id = String.valueOf(nextNote++);
        n.userId = userId;
        n.type = type;
        n.content = content;
        n.time = now();
        notes.add(n);
    }

    private static String display(User u) {
        return u.type == 2 && !u.shop_name.isEmpty() ? u.shop_name : u.nickname;
    }

    private User newUser(String phone) {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.phone = phone;
        u.im_pwd = code(8);
        u.is_perfect = 0;
        u.nickname = "用户" + (phone.length() > 4 ? phone.substring(phone.length() - 4) : u.id);
        users.put(u.id, u);
        note(u.id, 1, "欢迎加入！");
        return u;
    }

    /** Issues a new session token and answers with the user as UserInfo. */
    private Object session(User u, Req r) {
        if (u.blocked) throw new Refusal("10000", "账号已被封禁，请联系客服");
        String token = UUID.randomUUID().toString().replace("-", "");
        if (r.p.isEmpty()) {
            token = r.token; // auto-login keeps the session it was given
        }
        tokens.put(token, u.id);
        u.login_time = now();
        return userJson(u, u, token);
    }

    /** Checks (and uses up) the SMS code sent to the phone. */
    private void checkSms(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equalsIgnoreCase(code)) throw no("验证码错误");
        smsCodes.remove(phone);
        verifiedPhones.add(phone);
    }

    // ---------- JSON shapes (keys as the app's beans read them) ----------

    /** UserInfo: keys from its getters (getUserId → userId, getNickName → nickName, getIs_perfect → is_perfect). */
    private Map<String, Object> userJson(User u, User viewer, String token) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.id);
        m.put("type", u.type);
        m.put("vip", u.vip);
        m.put("nickName", u.nickname.isEmpty() ? u.shop_name : u.nickname);
        m.put("shopName", u.shop_name);
        m.put("headImg", url(u.head_img));
        m.put("background", url(u.background));
        m.put("sex", u.sex);
        m.put("age", age(u));
        m.put("date_birth", u.date_birth);
        m.put("mobile", u.phone);
        m.put("wx", u.wx);
        m.put("qq", u.qq);
        m.put("number", "amt" + u.id);
        m.put("announcement", u.announcement);
        m.put("ad_url", u.ad_url);
        m.put("photo", urls(u.album));
        m.put("login_time", u.login_time);
        m.put("end_time", u.end_time);
        m.put("auth_time", u.auth_time);
        m.put("ad_time", u.ad_time);
        m.put("is_perfect", u.is_perfect);
        m.put("isAuth", u.is_auth);
        m.put("classId", u.class_id);
        m.put("className", goodsName(u.class_id));
        m.put("shopTag", u.shop_tag);
        m.put("isAttention", attention(viewer, u));
        if (viewer == u) {
            m.put("token", token);
            m.put("password", u.password);
            m.put("openId", u.openid);
            m.put("wxName", u.wx_name);
        }
        return m;
    }

    private static int age(User u) {
        if (u.date_birth.length() >= 4) {
            try {
                return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(u.date_birth.substring(0, 4));
            } catch (NumberFormatException ignored) {
            }
        }
        return u.age;
    }

    /** Trend (also used for video posts' VideoBean keys). */
    private Map<String, Object> postJson(Post t, User viewer) {
        User a = users.get(t.user_id);
        JsonNode zone = seedItem("zones", "id", t.zone_id);
        int like = count(likes, t.id), collect = count(collects, t.id), comment = commentCount(t.id);
        boolean myLike = viewer != null && has(likes, viewer.id, t.id);
        boolean myCollect = viewer != null && has(collects, viewer.id, t.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", t.id);
        m.put("dynamic_id", t.id);
        m.put("title", t.title);
        m.put("photo", urls(t.photos));
        m.put("img_width", t.width);
        m.put("img_height", t.height);
        m.put("video", url(t.video));
        m.put("video_url", url(t.video));
        m.put("url", "");
        m.put("type", a.type);
        m.put("vip", a.vip);
        m.put("user_id", a.id);
        m.put("user_business_id", a.id);
        m.put("business_id", a.id);
        m.put("nickname", a.nickname);
        m.put("name", a.shop_name);
        m.put("head_img", url(a.head_img));
        m.put("wx", a.wx);
        m.put("qq", a.qq);
        m.put("number", "amt" + a.id);
        m.put("zone_id", t.zone_id);
        m.put("zone_name", zone == null ? "" : zone.path("name").asText());
        m.put("color", zone == null ? "" : zone.path("color").asText());
        m.put("goods_class_id", t.goods_class_id);
        m.put("brand_id", t.brand_id);
        m.put("position", t.position);
        m.put("customize_label_name", t.customize_label_name);
        m.put("label_name", t.customize_label_name);
        m.put("generate_time", t.time);
        m.put("like_count", like);
        m.put("collection_count", collect);
        m.put("comment_count", comment);
        m.put("browse_count", t.browse);
        m.put("share_count", t.share);
        m.put("my_like_count", myLike ? 1 : 0);
        m.put("my_collection_count", myCollect ? 1 : 0);
        Map<String, Object> num = new LinkedHashMap<>();
        num.put("comment_count", String.valueOf(comment));
        num.put("like_count", String.valueOf(like));
        num.put("collection_count", String.valueOf(collect));
        num.put("browse_count", String.valueOf(t.browse));
        num.put("my_like", myLike ? 1 : 0);
        num.put("my_collection", myCollect ? 1 : 0);
        m.put("dynamic_num", num);
        return m;
    }

    private List<Object> postsJson(List<Post> list, User viewer) {
        List<Object> out = new ArrayList<>();
        for (Post t : list) out.add(postJson(t, viewer));
        return out;
    }

    private List<Object> usersJson(List<User> list, User viewer) {
        List<Object> out = new ArrayList<>();
        for (User u : list) out.add(userJson(u, viewer, null));
        return out;
    }

    /** TrendComment, with the post's fields for the "comments I received" list. */
    private Map<String, Object> commentJson(Comment c, User viewer) {
        User a = users.get(c.userId);
        Post t = posts.get(c.postId);
        User owner = users.get(t.user_id);
        Comment parent = c.parentId.equals("0") ? null : comments.get(c.parentId);
        User parentUser = parent == null ? null : users.get(parent.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("dynamic_id", c.postId);
        m.put("user_id", a == null ? "" : a.id);
        m.put("type", a == null ? 1 : a.type);
        m.put("vip", a == null ? 0 : a.vip);
        m.put("sex", a == null ? 1 : a.sex);
        m.put("nickname", a == null ? "已注销用户" : display(a));
        m.put("nickname_all", a == null ? "" : display(a));
        m.put("head_img", a == null ? "" : url(a.head_img));
        m.put("content", c.content);
        m.put("generate_time", c.time);
        m.put("comment_time", c.time);
        m.put("parent_id", Integer.parseInt(c.parentId));
        m.put("parent_nickname", parentUser == null ? "" : display(parentUser));
        m.put("comment_like_count", String.valueOf(c.likes.size()));
        m.put("is_comment_like_count", viewer != null && c.likes.contains(viewer.id) ? 1 : 0);
        m.put("title", t.title);
        m.put("photo", t.photos.isEmpty() ? "" : url(t.photos.get(0)));
        m.put("dynamic_type", t.video_type == 1 ? 2 : 1);
        m.put("dynamic_generate_time", t.time);
        m.put("dynamic_user_type", owner == null ? 1 : owner.type);
        m.put("reply_time", c.time);
        m.put("reply_user_id", a == null ? "" : a.id);
        m.put("reply_user_type", a == null ? 1 : a.type);
        return m;
    }

    // ---------- endpoints ----------

    private void routes() {
        // (a) start
        routes.put("getSystemConfig", r -> {
            Map<String, Object> m = JSON.convertValue(seed.path("config"), LinkedHashMap.class);
            for (String k : new String[]{"app_start_img", "app_welcome_img", "mycenter_ad_img"}) {
                String v = String.valueOf(m.getOrDefault(k, ""));
                m.put(k, v.isEmpty() ? "" : urls(Arrays.asList(v.split("\\|"))));
            }
            return m;
        });
        routes.put("getGoodsClass", r -> seed.path("goods"));
        routes.put("errorLogs", r -> {
            Map<String, String> log = new LinkedHashMap<>(r.p);
            log.put("time", now());
            errorLogs.add(log);
            System.out.println("[backend] error log received (" + r.s("errorlog").length() + " chars)");
            return "";
        });
        routes.put("login", this::login);
        release = JSON.convertValue(seed.path("version"), LinkedHashMap.class);
        routes.put("versionUpdate", r -> {
            Map<String, Object> m = new LinkedHashMap<>(release);
            m.put("url", url(String.valueOf(m.getOrDefault("url", ""))));
            return m;
        });
        routes.put("openPopUps", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonNode n : seed.path("popups")) {
                Map<String, Object> m = JSON.convertValue(n, LinkedHashMap.class);
                m.put("img_url", url(n.path("img_url").asText()));
                out.add(m);
            }
            return out;
        });
        routes.put("bindUserRegistrationId", r -> {
            User me = me(r);
            me.udid = r.s("udid");
            me.device_id = r.s("device_id");
            return "";
        });
        routes.put("getJiGuangUser", r -> {
            User me = me(r);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user", "amt" + me.id);
            m.put("pwd", me.im_pwd);
            return m;
        });
        routes.put("newMessageCount", r -> {
            User me = me(r);
            int n = 0;
            for (Note x : notes) if (x.userId.equals(me.id) && !x.read) n++;
            for (Comment c : received(me)) if (!c.read) n++;
            for (Mark l : likesReceived(me)) if (!l.read) n++;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("is_read_count", String.valueOf(n));
            return m;
        });

        // (b) accounts
        routes.put("getCode", r -> {
            String phone = r.s("phone");
            if (!phone.matches("1\\d{10}")) throw no("请输入正确的手机号");
            String shown = captchas.get(phone);
            if (shown == null || !shown.equalsIgnoreCase(r.s("imgcode"))) throw no("图形验证码错误");
            captchas.remove(phone);
            if ("2".equals(r.s("type")) && byPhone(phone) == null) throw no("该手机号未注册");
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, code);
            System.out.println("[backend] sms code for " + phone + ": " + code);
            return "";
        });
        routes.put("checkCode", r -> {
            checkSms(r.s("phone"), r.s("code"));
            return "";
        });
        routes.put("bindPhone", r -> {
            String phone = r.s("phone"), openid = r.s("openid");
            if (openid.isEmpty()) throw no("微信授权失败");
            User u;
            if (r.s("code").isEmpty()) {
                u = me(r);
                if (!u.phone.equals(phone)) throw no("验证码错误");
            } else {
                checkSms(phone, r.s("code"));
                u = byPhone(phone);
                if (u == null) {
                    u = newUser(phone);
                    u.nickname = r.s("nickname").isEmpty() ? u.nickname : r.s("nickname");
                    u.head_img = r.s("head_img");
                    u.channel = r.s("channel_name");
                    u.is_perfect = 1;
                }
            }
            for (User o : users.values()) {
                if (o != u && o.openid.equals(openid)) throw no("该微信已绑定其他账号");
            }
            u.openid = openid;
            u.wx_name = r.s("nickname");
            return r.s("code").isEmpty() ? userJson(u, u, r.token) : session(u, r);
        });
        routes.put("register", r -> {
            String phone = r.s("phone");
            User u = byPhone(phone);
            if (u == null) {
                if (!verifiedPhones.contains(phone)) throw no("请先验证手机号");
                u = newUser(phone);
            } else if (u.is_perfect == 1 && (r.user == null || r.user != u)) {
                throw no("该手机号已注册");
            }
            if (r.s("nickname").isEmpty()) throw no("请输入昵称");
            u.nickname = r.s("nickname");
            u.channel = r.s("channel_name");
            if (!r.s("openid").isEmpty()) u.openid = r.s("openid");
            Upload head = r.files.get("head_img");
            if (head != null) u.head_img = store(head)[0];
            u.is_perfect = 1;
            return session(u, r);
        });
        routes.put("Register", r -> {
            String phone = r.s("phone");
            if (byPhone(phone) != null) throw no("该手机号已注册");
            if (r.s("password").isEmpty()) throw no("请输入密码");
            checkSms(phone, r.s("code"));
            User u = newUser(phone);
            u.password = r.s("password");
            u.type = "2".equals(r.s("type")) ? 2 : 1;
            u.channel = r.s("channel_name");
            return session(u, r);
        });
        routes.put("modifInfoOne", r -> {
            User me = me(r);
            if (!r.s("nickname").isEmpty()) me.nickname = r.s("nickname");
            if (!r.s("sex").isEmpty()) me.sex = r.i("sex", me.sex);
            if (!r.s("name").isEmpty()) me.shop_name = r.s("name");
            if (r.p.containsKey("wx")) me.wx = r.s("wx");
            if (r.p.containsKey("qq")) me.qq = r.s("qq");
            if (!r.s("goods_class_id").isEmpty()) me.class_id = r.s("goods_class_id");
            me.is_perfect = 1;
            return userJson(me, me, r.token);
        });
        routes.put("changePassword", r -> {
            String phone = r.s("phone");
            if (r.s("password").isEmpty()) throw no("请输入密码");
            if (!r.s("password").equals(r.s("repeat_password"))) throw no("两次输入的密码不一致");
            User u = byPhone(phone);
            if (u == null) throw no("该手机号未注册");
            boolean own = r.user == u && !r.badToken;
            if (!own && !verifiedPhones.remove(phone)) throw no("请先获取验证码");
            u.password = r.s("password");
            return "";
        });
        routes.put("logout", r -> {
            tokens.remove(r.token);
            return "";
        });
        routes.put("del", r -> {
            User me = me(r);
            users.remove(me.id);
            tokens.values().removeIf(me.id::equals);
            follows.removeIf(f -> f.startsWith(me.id + ">") || f.endsWith(">" + me.id));
            for (Post t : posts.values()) if (t.user_id.equals(me.id)) t.deleted = true;
            return "";
        });
        routes.put("untiedPhone", r -> {
            User me = me(r);
            me.openid = "";
            me.wx_name = "";
            return "";
        });

        // (c) feed
        routes.put("getCarouselMap", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonNode n : seed.path("banners")) {
                if (!n.path("carousel_type").asText().equals(r.s("carousel_type"))) continue;
                String cls = n.path("goods_class_id").asText("0");
                if (!r.any("goods_class_id") && !"0".equals(cls) && !cls.equals(r.s("goods_class_id"))) continue;
                if (!r.any("zone_id") && !n.path("zone_id").asText("0").equals(r.s("zone_id"))) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("url", url(n.path("url").asText()));
                m.put("business_id", n.path("business_id").asText(""));
                m.put("goods_class_id", cls);
                out.add(m);
            }
            return out;
        });
        routes.put("getClassZone", r -> {
            JsonNode goods = seedItem("goods", "goodsId", r.s("goods_class_id"));
            List<String> ids = goods == null ? null : Arrays.asList(goods.path("zoneId").asText().split(","));
            List<Object> out = new ArrayList<>();
            for (JsonNode n : seed.path("zones")) {
                if (ids != null && !ids.contains(n.path("id").asText())) continue;
                Map<String, Object> m = JSON.convertValue(n, LinkedHashMap.class);
                m.put("icon", url(n.path("icon").asText()));
                m.put("goods_class_id", r.s("goods_class_id"));
                m.put("goods_class_name", goodsName(r.s("goods_class_id")));
                out.add(m);
            }
            r.extra.put("ico_url", url(seed.path("buy_icon").asText()));
            return out;
        });
        routes.put("getDynamic", r -> {
            User viewer = r.user;
            String view = r.s("view_type");
            List<String> followed = viewer == null ? new ArrayList<>() : following(viewer.id);
            return postsJson(page(feed(t -> {
                User a = users.get(t.user_id);
                return t.video_type == 0
                        && (r.any("type") || r.s("type").equals("" + a.type))
                        && (r.any("goods_class_id") || r.s("goods_class_id").equals(t.goods_class_id))
                        && (r.any("brand_id") || r.s("brand_id").equals(t.brand_id))
                        && (r.any("zone_id") || r.s("zone_id").equals(t.zone_id))
                        && (!"1".equals(view) || a.vip == 3)
                        && (!"2".equals(view) || followed.contains(a.id));
            }), r), viewer);
        });
        routes.put("getBrand", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonNode n : seed.path("brands")) {
                if (!r.any("goods_class_id") && !n.path("goods_class_id").asText().equals(r.s("goods_class_id"))) continue;
                Map<String, Object> m = JSON.convertValue(n, LinkedHashMap.class);
                m.put("icon_img", url(n.path("icon_img").asText()));
                out.add(m);
            }
            return out;
        });
        routes.put("getDynamicDetails", r -> {
            Post t = post(r.s("dynamic_id"));
            if (t.timing && (r.user == null || !r.user.id.equals(t.user_id))) throw no("该动态已删除");
            t.browse++;
            if (r.user != null) {
                views.removeIf(v -> v.userId.equals(r.user.id) && v.postId.equals(t.id));
                toggle(views, r.user.id, t.id);
            }
            return postJson(t, r.user);
        });
        routes.put("dynamicComment", r -> {
            Post t = post(r.s("dynamic_id"));
            List<Comment> list = new ArrayList<>();
            for (Comment c : comments.values()) if (c.postId.equals(t.id)) list.add(0, c);
            r.extra.put("count", list.size());
            List<Object> out = new ArrayList<>();
            for (Comment c : page(list, r)) out.add(commentJson(c, r.user));
            return out;
        });
        routes.put("InsertComment", r -> comment(r, "0"));
        routes.put("InsertCommentReply", r -> {
            Comment parent = comments.get(r.s("parent_id"));
            if (parent == null) throw no("该评论已删除");
            return comment(r, parent.id);
        });
        routes.put("commentLike", r -> {
            User me = me(r);
            Comment c = comments.get(r.s("comment_id"));
            if (c == null) throw no("该评论已删除");
            if (!c.likes.remove(me.id)) c.likes.add(me.id);
            return "";
        });
        routes.put("dynamicLike", r -> {
            User me = me(r);
            Post t = post(r.s("dynamic_id"));
            toggle(likes, me.id, t.id);
            return "";
        });
        routes.put("collection", r -> {
            User me = me(r);
            Post t = post(r.s("dynamic_id"));
            toggle(collects, me.id, t.id);
            return "";
        });
        routes.put("Release", r -> {
            User me = me(r);
            if (me.is_perfect == 0) throw new Refusal("3000", "请先完善资料");
            if (r.s("title").isEmpty() && r.files.isEmpty()) throw no("请输入内容");
            Post t = new Post();
            t.id = String.valueOf(nextPost++);
            t.user_id = me.id;
            t.title = r.s("title");
            t.zone_id = r.any("zone_id") ? "0" : r.s("zone_id");
            t.brand_id = r.any("brand_id") ? "0" : r.s("brand_id");
            t.goods_class_id = r.any("goods_class_id") ? (me.class_id.isEmpty() ? "0" : me.class_id) : r.s("goods_class_id");
            t.position = r.s("position");
            t.longitude = r.s("longitude");
            t.latitude = r.s("latitude");
            t.customize_label_name = r.s("customize_label_name");
            t.timing = "1".equals(r.s("release_type"));
            for (Upload u : r.files.values()) {
                String[] stored = store(u);
                if (t.photos.isEmpty()) {
                    t.width = Integer.parseInt(stored[1]);
                    t.height = Integer.parseInt(stored[2]);
                }
                t.photos.add(stored[0]);
            }
            t.order = System.currentTimeMillis();
            t.time = now();
            posts.put(t.id, t);
            return "";
        });
        routes.put("myRelease", r -> {
            User me = me(r);
            return postsJson(page(feed(t -> t.user_id.equals(me.id) && t.video_type == 0), r), me);
        });
        routes.put("getUserDetails", r -> {
            User u = r.any("user_id") ? me(r) : user(r.s("user_id"));
            return userJson(u, r.user, r.user == u ? r.token : null);
        });
        routes.put("userDetailsDataCount", r -> {
            User u = user(r.s("user_id"));
            int commented = 0, collected = 0;
            for (Comment c : comments.values()) if (c.userId.equals(u.id) && !posts.get(c.postId).deleted) commented++;
            for (Mark m : collects) if (m.userId.equals(u.id) && !posts.get(m.postId).deleted) collected++;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("fan_count", fans(u.id).size());
            m.put("attention_count", following(u.id).size());
            m.put("comment_count", commented);
            m.put("collection_count", collected);
            return m;
        });
        routes.put("businessDetailsDataCount", r -> {
            User u = user(r.s("business_id"));
            List<Post> own = feed(t -> t.user_id.equals(u.id));
            int liked = 0, videos = 0;
            for (Post t : own) {
                liked += count(likes, t.id);
                if (t.video_type == 1) videos++;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("video_count", videos);
            m.put("fan_count", fans(u.id).size());
            m.put("attention_count", following(u.id).size());
            m.put("like_count", liked);
            m.put("dynamic_count", own.size() - videos);
            return m;
        });
        routes.put("attention", r -> {
            User me = me(r);
            User u = user(r.s("user_id_from_id"));
            if (u == me) throw no("不能关注自己");
            String key = me.id + ">" + u.id;
            if (!follows.remove(key)) {
                follows.add(key);
                note(u.id, 2, display(me) + " 关注了你");
            }
            return "";
        });
        routes.put("getCountData", r -> {
            User me = me(r);
            List<Post> own = feed(t -> t.user_id.equals(me.id));
            int videos = 0, collected = 0;
            for (Post t : own) if (t.video_type == 1) videos++;
            for (Mark m : collects) if (m.userId.equals(me.id) && !posts.get(m.postId).deleted) collected++;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("release_count", own.size() - videos);
            m.put("video_count", videos);
            m.put("attention_count", following(me.id).size());
            m.put("fan_count", fans(me.id).size());
            m.put("collection_count", collected);
            m.put("serving", applied(me, "2") ? 1 : 0);
            m.put("entering", me.type == 2 ? 1 : 0);
            return m;
        });

        // the rest of jobs.md §3
        routes.put("myDelRelease", r -> {
            ownPost(r, r.s("id")).deleted = true;
            return "";
        });
        routes.put("delMyTimingDynamic", r -> {
            ownPost(r, r.s("id")).deleted = true;
            return "";
        });
        routes.put("getMyTimingDynamic", r -> {
            User me = me(r);
            List<Object> out = new ArrayList<>();
            for (Post t : posts.values()) {
                if (!t.deleted && t.timing && t.user_id.equals(me.id) && (r.any("zone_id") || r.s("zone_id").equals(t.zone_id))) {
                    out.add(0, postJson(t, me));
                }
            }
            return out;
        });
        routes.put("manualRefresh", r -> {
            ownPost(r, r.s("dynamic_id")).order = System.currentTimeMillis();
            return "";
        });
        routes.put("postTip", r -> {
            User me = me(r);
            user(r.s("user_id"));
            Map<String, String> tip = new LinkedHashMap<>(r.p);
            tip.put("from", me.id);
            tip.put("time", now());
            reports.add(tip);
            note(me.id, 1, "您的举报已提交，我们会尽快处理");
            return "";
        });
        routes.put("addToWxOrQq", r -> {
            User me = me(r);
            Map<String, String> a = new LinkedHashMap<>(r.p);
            a.put("from", me.id);
            a.put("time", now());
            applications.add(a);
            return "";
        });
        routes.put("application", r -> {
            User me = me(r);
            if (applied(me, r.s("type"))) throw no("您已提交过申请，客服将尽快与您联系");
            Map<String, String> a = new LinkedHashMap<>();
            a.put("user_id", me.id);
            a.put("type", r.s("type"));
            a.put("time", now());
            applications.add(a);
            note(me.id, 1, "申请已提交，客服将尽快与您联系");
            return "";
        });
        routes.put("getBusinessDynamic", r -> {
            User u = user(r.s("id"));
            return postsJson(page(feed(t -> t.user_id.equals(u.id) && t.video_type == 0), r), r.user);
        });
        routes.put("getUserDynamicList", routes.get("getBusinessDynamic"));
        routes.put("getVideoList", r -> postsJson(page(feed(t -> t.video_type == 1
                && (r.s("user_id").isEmpty() || t.user_id.equals(r.s("user_id")))), r), r.user));
        routes.put("getVideoPayList", r -> {
            String from = r.s("id");
            List<Post> list = feed(t -> t.video_type == 1 && (r.s("user_id").isEmpty() || t.user_id.equals(r.s("user_id"))));
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).id.equals(from)) {
                    Collections.rotate(list, -i);
                    break;
                }
            }
            return postsJson(page(list, r), r.user);
        });
        routes.put("createUploadVideo", r -> {
            User me = me(r);
            if (me.type != 2 || me.vip != 3) throw no("仅皇冠商家可发布视频");
            if (!r.files.containsKey("video")) throw no("请选择视频");
            String id = UUID.randomUUID().toString().replace("-", "");
            String[] cover = r.files.containsKey("cover") ? store(r.files.get("cover")) : new String[]{"", "0", "0"};
            videoUploads.put(me.id + "/" + id, new String[]{store(r.files.get("video"))[0], cover[0], cover[1], cover[2]});
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("video_id", id);
            m.put("image_url", url(cover[0]));
            return m;
        });
        routes.put("uploadVideo", r -> {
            User me = me(r);
            if (me.type != 2 || me.vip != 3) throw no("仅皇冠商家可发布视频");
            String[] upload = videoUploads.remove(me.id + "/" + r.s("video_id"));
            if (upload == null) throw no("视频不存在，请重新上传");
            Post t = new Post();
            t.id = String.valueOf(nextPost++);
            t.user_id = me.id;
            t.title = r.s("title");
            t.video = upload[0];
            if (!upload[1].isEmpty()) t.photos.add(upload[1]);
            t.width = Integer.parseInt(upload[2]);
            t.height = Integer.parseInt(upload[3]);
            t.video_type = 1;
            t.goods_class_id = me.class_id.isEmpty() ? "0" : me.class_id;
            t.order = System.currentTimeMillis();
            t.time = now();
            posts.put(t.id, t);
            return "";
        });
        routes.put("shareDynamic", r -> {
            post(r.s("dynamic_id")).share++;
            return "";
        });
        routes.put("userBusinessAttentionList", r -> people(r, following(r.s("user_business_id"))));
        routes.put("userBusinessFanList", r -> people(r, fans(r.s("user_business_id"))));
        routes.put("myAttention", r -> people(r, following(me(r).id)));
        routes.put("myFan", r -> people(r, fans(me(r).id)));
        routes.put("userComment", r -> commentedPosts(r, user(r.s("user_id"))));
        routes.put("myComment", r -> commentedPosts(r, me(r)));
        routes.put("userCollection", r -> markedPosts(r, collects, user(r.s("user_id"))));
        routes.put("myCollection", r -> markedPosts(r, collects, me(r)));
        routes.put("myLike", r -> markedPosts(r, likes, me(r)));
        routes.put("browseRecord", r -> markedPosts(r, views, me(r)));
        routes.put("search", r -> {
            String q = r.s("content");
            if ("2".equals(r.s("search_type"))) {
                List<User> found = new ArrayList<>();
                for (User u : users.values()) {
                    if (u.type == 2 && (u.shop_name.contains(q) || u.nickname.contains(q))) found.add(u);
                }
                return usersJson(page(found, r), r.user);
            }
            return postsJson(page(feed(t -> t.title.contains(q) || t.customize_label_name.contains(q)), r), r.user);
        });
        routes.put("modifyHeadImg", r -> {
            User me = me(r);
            if (r.files.isEmpty()) throw no("请选择图片");
            me.head_img = store(r.files.values().iterator().next())[0];
            return Collections.singletonMap("url", url(me.head_img));
        });
        routes.put("modifyBackground", r -> {
            User me = me(r);
            if (r.files.isEmpty()) throw no("请选择图片");
            me.background = store(r.files.values().iterator().next())[0];
            return Collections.singletonMap("url", url(me.background));
        });
        routes.put("modifyData", r -> {
            User me = me(r);
            Upload image = r.files.get("image");
            if (image != null) me.head_img = store(image)[0];
            if (!r.s("sex").isEmpty()) me.sex = r.i("sex", me.sex);
            if (r.p.containsKey("wx")) me.wx = r.s("wx");
            if (r.p.containsKey("qq")) me.qq = r.s("qq");
            if (r.p.containsKey("date_birth")) me.date_birth = r.s("date_birth");
            if (!r.s("nickname").isEmpty()) me.nickname = r.s("nickname");
            if (!r.s("name").isEmpty()) me.shop_name = r.s("name");
            if (r.p.containsKey("announcement")) me.announcement = r.s("announcement");
            if (r.p.containsKey("ad_url")) me.ad_url = r.s("ad_url");
            return "";
        });
        routes.put("businessEntering", r -> {
            User me = me(r);
            if (me.type == 2) throw no("您已是商家");
            if (r.s("name").isEmpty()) throw no("请输入店铺名称");
            me.type = 2;
            me.shop_name = r.s("name");
            me.class_id = r.s("goods_class_id");
            Map<String, String> a = new LinkedHashMap<>();
            a.put("user_id", me.id);
            a.put("type", "entering");
            a.put("time", now());
            applications.add(a);
            return userJson(me, me, r.token);
        });
        routes.put("getImagePhoto", r -> urls(me(r).album));
        routes.put("uploadImagePhoto", r -> {
            User me = me(r);
            if (me.album.size() + r.files.size() > 9) throw no("最多上传9张图片");
            for (Upload u : r.files.values()) me.album.add(store(u)[0]);
            return "";
        });
        routes.put("moveImagePhoto", r -> {
            User me = me(r);
            int key = r.i("key", -1);
            if (key < 0 || key >= me.album.size()) throw no("图片不存在");
            me.album.remove(key);
            return "";
        });
        routes.put("getBrandBusiness", r -> {
            List<User> shops = new ArrayList<>();
            for (User u : users.values()) {
                if (u.type == 2 && (r.any("goods_class_id") || r.s("goods_class_id").equals(u.class_id))
                        && (r.any("brand_id") || !feed(t -> t.user_id.equals(u.id) && t.brand_id.equals(r.s("brand_id"))).isEmpty())) {
                    shops.add(u);
                }
            }
            shops.sort((a, b) -> b.vip - a.vip);
            return usersJson(page(shops, r), r.user);
        });
        routes.put("getDynamicBrandBusiness", r -> postsJson(page(feed(t -> users.get(t.user_id).type == 2
                && t.video_type == 0
                && (r.any("goods_class_id") || r.s("goods_class_id").equals(t.goods_class_id))
                && (r.any("brand_id") || r.s("brand_id").equals(t.brand_id))), r), r.user));
        routes.put("getRecommendUser", r -> {
            List<User> list = new ArrayList<>();
            for (User u : users.values()) {
                if (u.type == 2 && u.vip >= 2 && u != r.user && attention(r.user, u) == 0) list.add(u);
            }
            return usersJson(page(list, r), r.user);
        });
        routes.put("sysRecommend", r -> {
            List<User> list = new ArrayList<>();
            for (User u : users.values()) if (u.type == 2 && u.vip == 3 && u != r.user) list.add(u);
            return usersJson(list, r.user);
        });
        routes.put("myCommentDetails", r -> {
            User me = me(r);
            List<Object> out = new ArrayList<>();
            List<Comment> got = received(me);
            Collections.reverse(got);
            for (Comment c : page(got, r)) {
                out.add(commentJson(c, me));
                c.read = true;
            }
            return out;
        });
        routes.put("myLikeDetails", r -> {
            User me = me(r);
            List<Mark> got = likesReceived(me);
            Collections.reverse(got);
            // one row per liked post, newest like first; nickname_all names every liker
            Map<String, List<Mark>> byPost = new LinkedHashMap<>();
            for (Mark l : got) byPost.computeIfAbsent(l.postId, k -> new ArrayList<>()).add(l);
            List<Object> out = new ArrayList<>();
            for (List<Mark> marks : page(new ArrayList<>(byPost.values()), r)) {
                Mark l = marks.get(0);
                User a = users.get(l.userId);
                Post t = posts.get(l.postId);
                List<String> names = new ArrayList<>();
                for (Mark x : marks) {
                    names.add(display(users.get(x.userId)));
                    x.read = true;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", l.postId);
                m.put("dynamic_id", l.postId);
                m.put("user_id", a.id);
                m.put("type", a.type);
                m.put("vip", a.vip);
                m.put("sex", a.sex);
                m.put("nickname", display(a));
                m.put("nickname_all", String.join(",", names));
                m.put("head_img", url(a.head_img));
                m.put("content", "赞了你的动态");
                m.put("generate_time", l.time);
                m.put("title", t.title);
                m.put("photo", t.photos.isEmpty() ? "" : url(t.photos.get(0)));
                m.put("dynamic_type", t.video_type == 1 ? 2 : 1);
                m.put("dynamic_generate_time", t.time);
                m.put("dynamic_user_type", me.type);
                m.put("reply_time", l.time);
                m.put("reply_user_id", a.id);
                m.put("reply_user_type", a.type);
                out.add(m);
            }
            return out;
        });
        routes.put("messageList", r -> {
            User me = me(r);
            List<Comment> got = received(me);
            List<Mark> liked = likesReceived(me);
            int unreadComments = 0, unreadLikes = 0;
            for (Comment c : got) if (!c.read) unreadComments++;
            for (Mark l : liked) if (!l.read) unreadLikes++;
            Map<String, Object> comment = new LinkedHashMap<>(), like = new LinkedHashMap<>(), m = new LinkedHashMap<>();
            comment.put("comment_is_read_count", unreadComments);
            comment.put("comment_content", got.isEmpty() ? "" : got.get(got.size() - 1).content);
            comment.put("comment_time", got.isEmpty() ? "" : got.get(got.size() - 1).time);
            like.put("like_is_read_count", unreadLikes);
            like.put("like_content", liked.isEmpty() ? "" : display(users.get(liked.get(liked.size() - 1).userId)) + " 赞了你的动态");
            like.put("like_time", liked.isEmpty() ? "" : liked.get(liked.size() - 1).time);
            m.put("comment", comment);
            m.put("like", like);
            return m;
        });
        routes.put("getMessageListByType", r -> {
            User me = me(r);
            List<Note> mine = new ArrayList<>();
            for (Note n : notes) if (n.userId.equals(me.id) && (r.any("type") || r.s("type").equals("" + n.type))) mine.add(0, n);
            List<Object> out = new ArrayList<>();
            for (Note n : page(mine, r)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", n.id);
                m.put("type", n.type);
                m.put("content", n.content);
                m.put("date", n.time);
                m.put("status", n.read ? 1 : 0);
                out.add(m);
                n.read = true;
            }
            return out;
        });
    }

    private Object login(Req r) {
        String type = r.s("type");
        if (r.p.isEmpty()) {
            if (r.user == null) throw new Refusal("-2", "登录已失效，请重新登录");
            return session(me(r), r);
        }
        if ("3".equals(type)) {
            for (User u : users.values()) {
                if (!r.s("openid").isEmpty() && u.openid.equals(r.s("openid"))) return session(u, r);
            }
            throw new Refusal("3001", "请绑定手机号");
        }
        String phone = r.s("phone");
        User u = byPhone(phone);
        if ("1".equals(type)) {
            checkSms(phone, r.s("code"));
            return session(u == null ? newUser(phone) : u, r);
        }
        if (u == null || u.password.isEmpty() || !u.password.equals(r.s("password"))) throw no("手机号或密码错误");
        return session(u, r);
    }

    private Object comment(Req r, String parentId) {
        User me = me(r);
        if (me.is_perfect == 0) throw new Refusal("3000", "请先完善资料");
        Post t = post(r.s("dynamic_id"));
        if (r.s("content").isEmpty()) throw no("请输入评论内容");
        Comment c = new Comment();
        c.id = String.valueOf(nextComment++);
        c.postId = t.id;
        c.userId = me.id;
        c.parentId = parentId;
        c.content = r.s("content");
        c.time = now();
        comments.put(c.id, c);
        return "";
    }

    /** Comments by others on my posts, and replies by others to my comments, oldest first. */
    private List<Comment> received(User me) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments.values()) {
            Post t = posts.get(c.postId);
            Comment parent = comments.get(c.parentId);
            if (!c.userId.equals(me.id) && !t.deleted && users.containsKey(c.userId)
                    && (t.user_id.equals(me.id) || (parent != null && parent.userId.equals(me.id)))) {
                out.add(c);
            }
        }
        return out;
    }

    /** Likes by others on my posts, oldest first. */
    private List<Mark> likesReceived(User me) {
        List<Mark> out = new ArrayList<>();
        for (Mark l : likes) {
            Post t = posts.get(l.postId);
            if (!l.userId.equals(me.id) && !t.deleted && t.user_id.equals(me.id) && users.containsKey(l.userId)) out.add(l);
        }
        return out;
    }

    private boolean applied(User me, String type) {
        for (Map<String, String> a : applications) {
            if (me.id.equals(a.get("user_id")) && type.equals(a.get("type"))) return true;
        }
        return false;
    }

    private Post ownPost(Req r, String id) {
        User me = me(r);
        Post t = post(id);
        if (!t.user_id.equals(me.id)) throw no("只能操作自己的动态");
        return t;
    }

    /** A follow list: type 1 users / 2 shops (user_business_type is the owner's own type). */
    private Object people(Req r, List<String> ids) {
        List<User> list = new ArrayList<>();
        for (String id : ids) {
            User u = users.get(id);
            if (u != null && (r.any("type") || r.s("type").equals("" + u.type))) list.add(0, u);
        }
        return usersJson(page(list, r), r.user);
    }

    private Object commentedPosts(Req r, User u) {
        List<Object> out = new ArrayList<>();
        List<Comment> mine = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.userId.equals(u.id) && !posts.get(c.postId).deleted) mine.add(0, c);
        }
        for (Comment c : page(mine, r)) {
            Map<String, Object> m = postJson(posts.get(c.postId), r.user);
            m.put("content", c.content);
            m.put("comment_time", c.time);
            out.add(m);
        }
        return out;
    }

    private Object markedPosts(Req r, List<Mark> marks, User u) {
        List<Post> list = new ArrayList<>();
        for (Mark m : marks) {
            Post t = posts.get(m.postId);
            if (m.userId.equals(u.id) && !t.deleted && users.containsKey(t.user_id)) list.add(0, t);
        }
        return postsJson(page(list, r), r.user);
    }
}
