/* Stand-in for the app's backend (the novel API behind UrlConfig.getApiBaseUrl(), its H5 pages and images) and for the WeChat API host (api.weixin.qq.com sns/*): JDK HttpServer + Gson, data from stubserver/data.json. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地桩服务：应用的全部接口（表单 POST，应答 {"code":0,"msg":"ok","data":...}，出错时 code 非 0），
 * 微信 sns 接口（微信自己的 JSON），以及 H5 页面、图片和安装包。
 * 书籍、栏目、榜单、配置来自 classpath 的 stubserver/data.json；用户、书架、阅读记录、豆币只存在内存里。
 * 应答里的 "{base}" 换成本次请求的服务地址。
 */
public class StubServer implements HttpHandler {
    private static final int PAGE_SIZE = 10;
    /* 验证码有效期 */
    private static final long CODE_TTL = 10 * 60 * 1000L;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final Map<Long, JsonObject> books = new LinkedHashMap<>();
    private final Map<Long, JsonObject> chapters = new HashMap<>();
    private final Map<Long, StubUser> users = new HashMap<>();
    /* 宿主应用的用户 id -> 用户（/user/sdkLogin） */
    private final Map<String, StubUser> hostUsers = new HashMap<>();
    /* 手机号 -> {验证码, 发送时间} */
    private final Map<String, String[]> verifyCodes = new HashMap<>();
    /* 微信 access_token -> 授权 code */
    private final Map<String, String> weChatTokens = new HashMap<>();
    private final Random random = new Random();
    private long nextUserId = 10001;
    private int hotWordTurns;
    private HttpServer server;
    private ExecutorService executor;

    /**
     * 接口错误：应答 {"code":code,"msg":msg}
     */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private StubServer() {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/data.json");
        data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        Map<Integer, JsonObject> categories = new HashMap<>();
        for (JsonElement c : data.getAsJsonArray("categories")) {
            categories.put(c.getAsJsonObject().get("id").getAsInt(), c.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("books")) {
            JsonObject book = e.getAsJsonObject();
            long bookId = book.get("bookId").getAsLong();
            JsonObject category = categories.get(book.get("categoryId").getAsInt());
            book.addProperty("categoryName", category.get("name").getAsString());
            book.addProperty("gender", category.get("type").getAsInt());
            book.addProperty("cover", book.has("cover") ? book.get("cover").getAsString() : "{base}/img/cover_" + bookId + ".png");
            JsonArray list = book.getAsJsonArray("chapters");
            long words = 0;
            for (int i = 0; i < list.size(); i++) {
                JsonObject chapter = list.get(i).getAsJsonObject();
                chapter.addProperty("chapterId", bookId * 100 + i + 1);
                chapter.addProperty("bookId", bookId);
                for (JsonElement text : chapter.getAsJsonArray("text")) {
                    words += text.getAsString().length();
                }
                chapters.put(chapter.get("chapterId").getAsLong(), chapter);
            }
            book.addProperty("words", words);
            book.addProperty("chapterNumTotal", list.size());
            books.put(bookId, book);
        }
    }

    /**
     * 启动服务
     *
     * @param port 端口，0 为任一空闲端口
     */
    public static StubServer start(int port) {
        StubServer stub = new StubServer();
        try {
            stub.server = HttpServer.create(new InetSocketAddress(port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        stub.executor = Executors.newCachedThreadPool();
        stub.server.setExecutor(stub.executor);
        stub.server.createContext("/", stub);
        stub.server.start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://localhost:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8990);
        System.out.println("stubserver: listening on " + stub.getBaseUrl());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        System.out.println("stubserver: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        try {
            if (serveFile(exchange, path)) {
                return;
            }
            Map<String, String> params = readParams(exchange);
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "localhost:" + getPort());
            int status = 200;
            JsonObject reply;
            synchronized (this) {
                if (path.startsWith("/sns/")) {
                    reply = weChat(path, params);
                } else {
                    reply = new JsonObject();
                    try {
                        JsonElement result = api(path, params);
                        reply.addProperty("code", 0);
                        reply.addProperty("msg", "ok");
                        reply.add("data", result);
                    } catch (Fail fail) {
                        status = fail.code == 404 ? 404 : 200;
                        reply.addProperty("code", fail.code);
                        reply.addProperty("msg", fail.getMessage());
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        status = 500;
                        reply.addProperty("code", 500);
                        reply.addProperty("msg", String.valueOf(e));
                    }
                }
            }
            send(exchange, status, "application/json; charset=utf-8",
                    gson.toJson(reply).replace("{base}", base).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /**
     * 页面、图片、安装包：classpath 里 stubserver/ 下的同名文件
     */
    private boolean serveFile(HttpExchange exchange, String path) throws IOException {
        if (path.contains("..") || !path.matches("/[\\w/.-]+\\.(png|html|js|css|apk)")) {
            return false;
        }
        InputStream in = StubServer.class.getResourceAsStream("/stubserver" + path);
        if (in == null) {
            return false;
        }
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html; charset=utf-8"
                : path.endsWith(".js") ? "application/javascript; charset=utf-8" : path.endsWith(".css") ? "text/css; charset=utf-8"
                : "application/vnd.android.package-archive";
        send(exchange, 200, type, readAll(in));
        return true;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * 查询串与表单字段合在一起
     */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        for (String form : new String[]{query, body}) {
            if (form == null || form.isEmpty()) {
                continue;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String str(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value.trim();
    }

    private static long lng(Map<String, String> params, String key) {
        String value = str(params, key);
        try {
            return value.isEmpty() ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new Fail(40001, "参数错误：" + key);
        }
    }

    private static int num(Map<String, String> params, String key) {
        return (int) lng(params, key);
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            if (value instanceof JsonElement) {
                o.add((String) keyValues[i], (JsonElement) value);
            } else if (value instanceof Number) {
                o.addProperty((String) keyValues[i], (Number) value);
            } else if (value instanceof Boolean) {
                o.addProperty((String) keyValues[i], (Boolean) value);
            } else {
                o.addProperty((String) keyValues[i], String.valueOf(value));
            }
        }
        return o;
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                o.add(key, from.get(key));
            }
        }
        return o;
    }

    /**
     * 一页，pageNum 从 first 开始
     */
    private static <T> List<T> page(List<T> list, int pageNum, int first, int pageSize) {
        int from = Math.max(0, (pageNum - first) * pageSize);
        return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + pageSize));
    }

    private JsonArray previews(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject book : list) {
            array.add(copy(book, "bookId", "name", "categoryName", "allonym", "summary", "cover", "words", "progress"));
        }
        return array;
    }

    private List<JsonObject> booksByIds(JsonArray ids) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : ids) {
            list.add(books.get(id.getAsLong()));
        }
        return list;
    }

    /**
     * 按频道（0 男 1 女，其它为不限）和连载状态（-1 不限）筛选，按热度或更新时间排序
     */
    private List<JsonObject> filterBooks(int gender, int progress, int categoryId, final String sort) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject book : books.values()) {
            if ((gender != 0 && gender != 1 || book.get("gender").getAsInt() == gender)
                    && (progress < 0 || book.get("progress").getAsInt() == progress)
                    && (categoryId == 0 || book.get("categoryId").getAsInt() == categoryId)) {
                list.add(book);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject b) -> b.get(sort).getAsLong()).reversed());
        return list;
    }

    private JsonObject book(Map<String, String> params) {
        JsonObject book = books.get(lng(params, "bookId"));
        if (book == null) {
            throw new Fail(40004, "书籍不存在");
        }
        return book;
    }

    private StubUser user(Map<String, String> params) {
        long userId = lng(params, "userId");
        if (userId <= 0) {
            throw new Fail(10007, "请先登录");
        }
        StubUser user = users.get(userId);
        if (user == null) {
            // 服务重启后，app 里存着的用户在这里重新建档
            user = new StubUser(userId);
            users.put(userId, user);
            nextUserId = Math.max(nextUserId, userId + 1);
        }
        return user.today();
    }

    private StubUser register() {
        StubUser user = new StubUser(nextUserId++);
        user.addCoins(data.getAsJsonObject("coinRules").get("newUser").getAsInt(), "新用户奖励");
        users.put(user.userId, user);
        return user;
    }

    private StubUser findUser(String mobile, String openId) {
        for (StubUser user : users.values()) {
            if (!mobile.isEmpty() && mobile.equals(user.mobile) || !openId.isEmpty() && openId.equals(user.openId)) {
                return user;
            }
        }
        return null;
    }

    /**
     * 登录：已有账号直接登录；否则当前游客升级为正式用户，没有游客就新注册一个
     */
    private StubUser loginUser(Map<String, String> params, String mobile, String openId) {
        StubUser user = findUser(mobile, openId);
        if (user == null) {
            long userId = lng(params, "userId");
            user = users.get(userId);
            if (user == null || !user.isGuest()) {
                user = register();
            }
        }
        if (!mobile.isEmpty()) {
            user.mobile = mobile;
        }
        user.ticket = StubUser.newTicket();
        return user;
    }

    /**
     * 校验该手机号最近一次发出的验证码，用过即作废
     */
    private String checkVerifyCode(Map<String, String> params) {
        String mobile = str(params, "mobile");
        String[] sent = verifyCodes.get(mobile);
        if (sent == null || !sent[0].equals(str(params, "verifyCode"))) {
            throw new Fail(40010, "验证码错误");
        }
        verifyCodes.remove(mobile);
        if (System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_TTL) {
            throw new Fail(40011, "验证码已过期，请重新获取");
        }
        return mobile;
    }

    private void weChatProfile(StubUser user, Map<String, String> params) {
        user.openId = str(params, "openId");
        user.unionId = str(params, "unionId");
        if (!str(params, "nickName").isEmpty()) {
            user.nickName = str(params, "nickName");
        }
        if (!str(params, "avatarUrl").isEmpty()) {
            user.avatarUrl = str(params, "avatarUrl");
        }
    }

    private JsonObject adInfo(StubUser user) {
        JsonObject noAd = data.getAsJsonObject("noAd");
        return obj("freeSeconds", user.freeSeconds(),
                "watchVideoNoAdMinute", noAd.get("watchVideoNoAdMinute").getAsInt(),
                "WatchVideoNoAdRemainTimes", Math.max(0, noAd.get("watchVideoDailyTimes").getAsInt() - user.videoExchanges));
    }

    private JsonObject h5Status(StubUser user) {
        JsonObject rules = data.getAsJsonObject("coinRules");
        return obj("beanCoin", user.beanCoin, "readMinute", user.readMinute, "signed", user.signed,
                "isGuest", user.isGuest(), "signCoin", rules.get("sign").getAsInt(), "videoCoin", rules.get("video").getAsInt(),
                "videoTimesLeft", Math.max(0, rules.get("videoDailyTimes").getAsInt() - user.videoRewards));
    }

    /**
     * 书架或阅读记录的一项：书的信息加上传的阅读位置，最近的在前
     */
    private JsonObject records(String key, Map<Long, JsonObject> records) {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<Long, JsonObject> entry : records.entrySet()) {
            JsonObject book = books.get(entry.getKey());
            JsonObject record = entry.getValue();
            JsonObject item = copy(book, "bookId", "name", "allonym", "cover");
            item.add("historyChapterId", record.get("chapterId"));
            item.add("historyChapterName", record.get("chapterName"));
            item.add("historyPos", record.get("pos"));
            item.add("updateTime", record.get("recordTime"));
            item.add("lastChapterUpdateTime", book.get("chapterUpdateTime"));
            list.add(item);
        }
        list.sort(Comparator.comparingLong((JsonObject o) -> o.get("updateTime").getAsLong()).reversed());
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return obj(key, array);
    }

    private JsonObject saveRecord(Map<Long, JsonObject> records, Map<String, String> params) {
        long bookId = book(params).get("bookId").getAsLong();
        records.remove(bookId);
        records.put(bookId, obj("chapterId", lng(params, "chapterId"), "chapterName", str(params, "chapterName"),
                "pos", lng(params, "pos"), "recordTime", lng(params, "recordTime") > 0 ? lng(params, "recordTime") : System.currentTimeMillis()));
        return new JsonObject();
    }

    /**
     * 首页推荐卡片：书的信息加第一章的标题和开头
     */
    private JsonObject recommendCard(JsonObject book, int priority) {
        JsonObject first = book.getAsJsonArray("chapters").get(0).getAsJsonObject();
        JsonArray text = first.getAsJsonArray("text");
        JsonObject card = copy(book, "bookId", "allonym", "cover", "summary", "name", "categoryId", "categoryName");
        card.addProperty("priority", priority);
        card.addProperty("percent", book.get("heat").getAsInt());
        card.add("title", first.get("title"));
        card.addProperty("content", text.get(0).getAsString() + "\n" + text.get(1).getAsString());
        card.addProperty("chapterId", first.get("chapterId").getAsInt());
        return card;
    }

    /**
     * 推荐：用户频道的书，阅读偏好的分类在前，去掉 exclude 里的书
     */
    private List<JsonObject> recommend(Map<String, String> params, Map<Long, JsonObject> exclude) {
        long userId = lng(params, "userId");
        final List<String> hobbies = users.containsKey(userId) ? Arrays.asList(users.get(userId).hobbies.split(",")) : new ArrayList<String>();
        List<JsonObject> list = filterBooks(num(params, "gender"), -1, 0, "heat");
        list.removeIf(b -> exclude.containsKey(b.get("bookId").getAsLong()));
        list.sort(Comparator.comparing((JsonObject b) -> !hobbies.contains(b.get("categoryId").getAsString())));
        return list;
    }

    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonElement api(String path, Map<String, String> p) {
        switch (path) {
            case "/book/detail":
                return copy(book(p), "bookId", "name", "allonym", "categoryName", "cover", "summary", "status",
                        "chapterNumTotal", "progress", "words", "chapterUpdateTime");
            case "/book/catalog": {
                JsonArray catalog = new JsonArray();
                for (JsonElement c : book(p).getAsJsonArray("chapters")) {
                    catalog.add(obj("chapterId", c.getAsJsonObject().get("chapterId"), "chapterTitle", c.getAsJsonObject().get("title"), "type", 0));
                }
                return catalog;
            }
            case "/chapter/content": {
                JsonObject chapter = chapters.get(lng(p, "chapterId"));
                if (chapter == null) {
                    throw new Fail(40004, "章节不存在");
                }
                StringBuilder content = new StringBuilder();
                for (JsonElement text : chapter.getAsJsonArray("text")) {
                    content.append(content.length() > 0 ? "<br/>" : "").append(text.getAsString());
                }
                return obj("chapterId", chapter.get("chapterId"), "chapterTitle", chapter.get("title"),
                        "content", content.toString(), "bookId", chapter.get("bookId"));
            }
            case "/book/search/matchNames": {
                String keywords = str(p, "keywords").toLowerCase();
                JsonArray authors = new JsonArray(), names = new JsonArray();
                for (JsonObject book : books.values()) {
                    JsonElement author = book.get("allonym"), name = book.get("name");
                    if (!keywords.isEmpty() && author.getAsString().toLowerCase().contains(keywords) && !authors.contains(author)) {
                        authors.add(author);
                    }
                    if (!keywords.isEmpty() && name.getAsString().toLowerCase().contains(keywords)) {
                        names.add(name);
                    }
                }
                return obj("allonymList", authors, "bookNameList", names);
            }
            case "/book/search/matchBooks": {
                // type 1 按书名，2 按作者，其它两者都找
                String keywords = str(p, "keywords").toLowerCase();
                int type = num(p, "type");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject book : books.values()) {
                    boolean byName = type != 2 && book.get("name").getAsString().toLowerCase().contains(keywords);
                    boolean byAuthor = type != 1 && book.get("allonym").getAsString().toLowerCase().contains(keywords);
                    if (!keywords.isEmpty() && (byName || byAuthor)) {
                        found.add(book);
                    }
                }
                return previews(page(found, num(p, "pageNum"), 0, PAGE_SIZE));
            }
            case "/category/list": {
                JsonArray male = new JsonArray(), female = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("categories")) {
                    JsonObject category = copy(e.getAsJsonObject(), "id", "name", "type");
                    List<JsonObject> list = filterBooks(-1, -1, category.get("id").getAsInt(), "heat");
                    category.add("cover1", list.isEmpty() ? null : list.get(0).get("cover"));
                    category.add("cover2", list.size() < 2 ? null : list.get(1).get("cover"));
                    (category.get("type").getAsInt() == 1 ? female : male).add(category);
                }
                return obj("maleList", male, "femaleList", female);
            }
            case "/category/book/list": {
                String progress = str(p, "progress");
                int categoryId = num(p, "categoryId");
                if (categoryId == 0) {
                    throw new Fail(40001, "参数错误：categoryId");
                }
                List<JsonObject> list = filterBooks(-1, progress.isEmpty() ? -1 : num(p, "progress"), categoryId, "heat");
                return previews(page(list, num(p, "pageNum"), 0, PAGE_SIZE));
            }
            case "/banner/list": {
                JsonArray banners = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("banners")) {
                    if (e.getAsJsonObject().get("gender").getAsInt() == num(p, "category")) {
                        banners.add(copy(e.getAsJsonObject(), "icon", "linkType", "linkUrl"));
                    }
                }
                return banners;
            }
            case "/bookColumn/getByCategory": {
                JsonObject columns = obj("columnBook", new JsonArray());
                for (JsonElement e : data.getAsJsonArray("columns")) {
                    JsonObject column = e.getAsJsonObject();
                    if (column.get("gender").getAsInt() != num(p, "category")) {
                        continue;
                    }
                    JsonObject item = copy(column, "title", "type");
                    item.add("columnDetailList", previews(booksByIds(column.getAsJsonArray("bookIds"))));
                    if (column.has("chief")) {
                        columns.add("chiefEditor", item);
                    } else {
                        columns.getAsJsonArray("columnBook").add(item);
                    }
                }
                return columns;
            }
            case "/tab/list": {
                JsonArray tabs = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("tabs")) {
                    if (e.getAsJsonObject().get("code").getAsInt() == num(p, "code")) {
                        tabs.add(copy(e.getAsJsonObject(), "id", "typeName"));
                    }
                }
                return tabs;
            }
            case "/tab/book/list": {
                for (JsonElement e : data.getAsJsonArray("tabs")) {
                    JsonObject tab = e.getAsJsonObject();
                    if (tab.get("id").getAsInt() == num(p, "tabId")) {
                        List<JsonObject> list = filterBooks(tab.get("gender").getAsInt(), tab.get("progress").getAsInt(), 0,
                                tab.get("sort").getAsString().equals("new") ? "chapterUpdateTime" : "heat");
                        int pageSize = num(p, "pageSize");
                        return previews(page(list, num(p, "pageNum"), 0, pageSize > 0 ? pageSize : PAGE_SIZE));
                    }
                }
                throw new Fail(40004, "榜单不存在");
            }
            case "/config/hotWord": {
                // 换一换：每次从上一批之后的词开始，一批四个
                List<JsonElement> all = new ArrayList<>();
                data.getAsJsonArray("hotWords").forEach(all::add);
                java.util.Collections.rotate(all, -4 * hotWordTurns++);
                JsonArray words = new JsonArray();
                for (JsonElement word : all.subList(0, Math.min(4, all.size()))) {
                    words.add(obj("order", words.size() + 1, "word", word));
                }
                return obj("hotWordList", words);
            }
            case "/recommend/book/list": {
                JsonArray cards = new JsonArray();
                for (JsonObject book : recommend(p, new HashMap<Long, JsonObject>())) {
                    cards.add(recommendCard(book, cards.size() + 1));
                }
                return cards;
            }
            case "/recommend/quit/book": {
                // 不在书架上的书里最合口味的一本
                long userId = lng(p, "userId");
                List<JsonObject> list = recommend(p, users.containsKey(userId) ? users.get(userId).bookshelf : new HashMap<Long, JsonObject>());
                return recommendCard(list.isEmpty() ? books.values().iterator().next() : list.get(0), 1);
            }
            case "/config/adList":
                return data.get("adConfig");
            case "/config/appStart":
                return data.get("config");
            case "/config/appUpdateNew": {
                JsonObject update = data.getAsJsonObject("update");
                boolean newer = compareVersion(update.get("version").getAsString(), str(p, "appVersion")) > 0;
                JsonObject bean = copy(update, "version", "desc", "url");
                bean.addProperty("flag", !newer ? 0 : update.get("forced").getAsBoolean() ? 2 : 1);
                return bean;
            }
            case "/task/videoAccount": {
                JsonElement account = data.getAsJsonObject("videoAccounts").get(str(p, "type"));
                if (account == null) {
                    throw new Fail(40004, "暂无可用的视频");
                }
                return account;
            }
            case "/user/register":
                return register().info();
            case "/user/sdkLogin": {
                String hostUserId = str(p, "userId");
                if (hostUserId.isEmpty()) {
                    throw new Fail(40001, "参数错误：userId");
                }
                if (!hostUsers.containsKey(hostUserId)) {
                    hostUsers.put(hostUserId, register());
                }
                StubUser user = hostUsers.get(hostUserId);
                user.ticket = StubUser.newTicket();
                return user.info();
            }
            case "/user/getVerifyCode": {
                String mobile = str(p, "mobile");
                if (!mobile.matches("1\\d{10}")) {
                    throw new Fail(40001, "手机号格式不正确");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                verifyCodes.put(mobile, new String[]{code, "" + System.currentTimeMillis()});
                System.out.println("stubserver: verify code for " + mobile + " is " + code);
                return obj("mobile", mobile, "verifyCode", code);
            }
            case "/user/login":
                return loginUser(p, checkVerifyCode(p), "").info();
            case "/user/weChatLogin": {
                if (str(p, "openId").isEmpty()) {
                    throw new Fail(40001, "微信授权失败");
                }
                StubUser user = loginUser(p, "", str(p, "openId"));
                weChatProfile(user, p);
                return user.info();
            }
            default:
                return userApi(path, p);
        }
    }

    /**
     * 要求 userId 的接口
     */
    private JsonElement userApi(String path, Map<String, String> p) {
        if (!path.startsWith("/bookshelf/") && !path.startsWith("/readRecord/") && !path.startsWith("/user/")
                && !path.startsWith("/userCenter/") && !path.startsWith("/noAdCoupon/") && !path.startsWith("/readHobby/")
                && !path.startsWith("/h5/api/")) {
            throw new Fail(404, "接口不存在：" + path);
        }
        StubUser user = user(p);
        JsonObject rules = data.getAsJsonObject("coinRules");
        switch (path) {
            case "/bookshelf/listByUserId":
                return records("bookshelfList", user.bookshelf);
            case "/bookshelf/addOrUpdate":
                return saveRecord(user.bookshelf, p);
            case "/bookshelf/deleteBooks": {
                List<String> ids = Arrays.asList(str(p, "bookIds").split("\\s*,\\s*"));
                user.bookshelf.keySet().removeIf(id -> ids.contains(String.valueOf(id)));
                return new JsonObject();
            }
            case "/bookshelf/recommend": {
                JsonArray list = new JsonArray();
                List<JsonObject> books = recommend(p, user.bookshelf);
                // 换一换：每次从上一批之后的书开始
                java.util.Collections.rotate(books, -4 * user.recommendTurns++);
                for (JsonObject book : books) {
                    if (list.size() < 4) {
                        list.add(copy(book, "bookId", "cover", "name", "allonym", "summary"));
                    }
                }
                return obj("title", data.get("bookshelfRecommendTitle"), "recommendList", list);
            }
            case "/readRecord/listByUserId":
                return records("readRecordList", user.readRecords);
            case "/readRecord/addOrUpdate":
                return saveRecord(user.readRecords, p);
            case "/readRecord/clear":
                user.readRecords.clear();
                return new JsonObject();
            case "/user/logout":
                user.ticket = StubUser.newTicket();
                return new JsonObject();
            case "/user/update":
                if (num(p, "gender") == 0 || num(p, "gender") == 1) {
                    user.gender = num(p, "gender");
                }
                return new JsonObject();
            case "/user/addReadMinute":
                user.readMinute += Math.max(0, num(p, "minute"));
                return obj("readMinute", user.readMinute);
            case "/user/adInfo":
                return adInfo(user);
            case "/user/watchVideoExchange":
                // 看完一个视频：加免广告分钟数，每天有次数上限
                if (adInfo(user).get("WatchVideoNoAdRemainTimes").getAsInt() <= 0) {
                    throw new Fail(40021, "今天看视频免广告的次数已用完");
                }
                user.videoExchanges++;
                user.addNoAdMinutes(data.getAsJsonObject("noAd").get("watchVideoNoAdMinute").getAsInt());
                return adInfo(user);
            case "/user/bindMobile": {
                String mobile = checkVerifyCode(p);
                StubUser owner = findUser(mobile, "");
                if (owner != null && owner != user) {
                    throw new Fail(40012, "该手机号已绑定其他账号");
                }
                user.mobile = mobile;
                return user.info();
            }
            case "/user/bindWeChat": {
                StubUser owner = findUser("", str(p, "openId"));
                if (str(p, "openId").isEmpty() || owner != null && owner != user) {
                    throw new Fail(40013, str(p, "openId").isEmpty() ? "微信授权失败" : "该微信已绑定其他账号");
                }
                weChatProfile(user, p);
                return user.info();
            }
            case "/userCenter/status":
                return obj("beanCoin", user.beanCoin, "readMinute", user.readMinute);
            case "/userCenter/beanCoinDetail":
                return obj("beanCoinDetailList", user.coinPage(Math.max(1, num(p, "pageNo")), PAGE_SIZE));
            case "/userCenter/banner/list":
                return obj("bannerList", data.get("userBanners"));
            case "/noAdCoupon/list": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("coupons")) {
                    JsonObject coupon = copy(e.getAsJsonObject(), "id", "name", "icon", "price");
                    int used = user.couponExchanges.getOrDefault(coupon.get("id").getAsLong(), 0);
                    coupon.addProperty("dailyLimit", Math.max(0, e.getAsJsonObject().get("dailyLimit").getAsInt() - used));
                    list.add(coupon);
                }
                return list;
            }
            case "/noAdCoupon/exchange":
                for (JsonElement e : data.getAsJsonArray("coupons")) {
                    JsonObject coupon = e.getAsJsonObject();
                    long id = coupon.get("id").getAsLong();
                    if (id != lng(p, "couponId")) {
                        continue;
                    }
                    int used = user.couponExchanges.getOrDefault(id, 0);
                    if (used >= coupon.get("dailyLimit").getAsInt()) {
                        throw new Fail(40022, "今天的兑换次数已用完");
                    }
                    if (user.beanCoin < coupon.get("price").getAsInt()) {
                        throw new Fail(40020, "豆币不足");
                    }
                    user.addCoins(-coupon.get("price").getAsInt(), "兑换" + coupon.get("name").getAsString());
                    user.couponExchanges.put(id, used + 1);
                    user.addNoAdMinutes(coupon.get("minutes").getAsInt());
                    return obj("freeSeconds", user.freeSeconds());
                }
                throw new Fail(40004, "免广告券不存在");
            case "/readHobby/addOrUpdate":
                user.hobbies = str(p, "categoryIds");
                return new JsonObject();
            case "/h5/api/status":
                return h5Status(user);
            case "/h5/api/sign":
                if (user.signed) {
                    throw new Fail(40023, "今天已经签到过了");
                }
                user.signed = true;
                user.addCoins(rules.get("sign").getAsInt(), "每日签到");
                return h5Status(user);
            case "/h5/api/videoReward":
                // 福利页看完激励视频后调用：加豆币，每天有次数上限
                if (user.videoRewards >= rules.get("videoDailyTimes").getAsInt()) {
                    throw new Fail(40024, "今天的看视频任务已完成");
                }
                user.videoRewards++;
                user.addCoins(rules.get("video").getAsInt(), "看视频奖励");
                return h5Status(user);
            default:
                throw new Fail(404, "接口不存在：" + path);
        }
    }

    /**
     * 微信 sns 接口：任何非空 code 都能换到 token，openid 由 code 决定
     */
    private JsonObject weChat(String path, Map<String, String> p) {
        if (path.equals("/sns/oauth2/access_token")) {
            // Unlike WeChat's endpoint, this one ignores appid and secret and accepts the same
            // code any number of times, each use giving a new token, where WeChat takes each code
            // only once.
            String code = str(p, "code");
            if (code.isEmpty()) {
                return obj("errcode", 40029, "errmsg", "invalid code");
            }
            if (!str(p, "grant_type").equals("authorization_code")) {
                return obj("errcode", 40002, "errmsg", "invalid grant_type");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            // Tokens are never removed from this map, so they never expire here even though
            // expires_in says 7200 seconds.
            weChatTokens.put(token, code);
            return obj("access_token", token, "expires_in", 7200, "refresh_token", "refresh_" + token,
                    "openid", "stub_openid_" + code, "scope", "snsapi_userinfo", "unionid", "stub_unionid_" + code);
        }
        if (path.equals("/sns/userinfo")) {
            String code = weChatTokens.get(str(p, "access_token"));
            if (code == null || !("stub_openid_" + code).equals(str(p, "openid"))) {
                return obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
            }
            // Every user gets the same fixed sex, province, city, country and avatar here; only
            // the nickname's last four characters and the ids follow the code, where WeChat
            // returns the account's own profile.
            return obj("openid", "stub_openid_" + code, "nickname", "微信用户" + code.substring(Math.max(0, code.length() - 4)),
                    "sex", 1, "province", "浙江", "city", "杭州", "country", "中国", "headimgurl", "{base}/img/avatar.png",
                    "privilege", new JsonArray(), "unionid", "stub_unionid_" + code);
        }
        // Every other sns path, such as WeChat's token refresh and token check, gets only this
        // error in this stub.
        return obj("errcode", 40066, "errmsg", "invalid url");
    }
}
