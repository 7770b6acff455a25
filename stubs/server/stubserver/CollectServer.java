/*
 * Stand-in for the voice-collection platform's backend, which can't be had: the HTTP API the app
 * calls under /api/ (answers {"code","message","data"}), the Aliyun OSS object store its OSS SDK
 * talks to (path style: PUT / GET / HEAD / DELETE /{bucket}/{key}) and the agreement pages
 * (/agreement/{name}.html). State is in memory, starts from seed.json beside this class, and every
 * answer is computed from the request and that state. JDK HttpServer + Gson, 127.0.0.1:18686.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class CollectServer {

    public static final int PORT = 18686;
    public static final String BUCKET = "magic-collect";
    static final long DAY = 86_400_000L;
    static final Gson GSON = new Gson();
    static final Random RND = new Random();
    private static CollectServer running;

    // ---- state: seeded parts (field names are the seed's keys) ----
    static class User {
        int id;
        String phone = "", email = "", areaCode = "", password = "", nickname = "", gender = "", avatar = "",
                birthplace = "", recentResidence = "", language = "", profession = "", education = "";
        long birthTime;
        int delStatus;
    }

    static class Team {
        int id;
        String name, invitationCode;
        List<Integer> members = new ArrayList<>();
    }

    /** One batch of a project; corpus is its pool of sentences / topics, packages take from it. */
    static class Batch {
        int projectId, id, projectType, collectPersonType, collectTeamId, days, agoraTestTime, pkgMinSeconds,
                uploadMode, manCheckRate, machineCheckRate;
        String name, batchNum, collectRace, collectLanguages, nation, city, area;
        List<String> testCorpus = new ArrayList<>(), corpus = new ArrayList<>();
        JsonObject audioConfig;
        transient long closeAt;
        transient int taken, pkgSeq;
    }

    static class Notice {
        int userId, daysAgo;
        String projectName, action, reason, backUserName, taskType, batchPackageNum;
        long createdAt;
        boolean read;
    }

    static class Version {
        String latestVersion, remark;
        int isForceUpdate;
    }

    static class Seed {
        List<User> users;
        List<Team> teams;
        List<Batch> batches;
        List<Notice> notifications;
        Version version;
    }

    // ---- state: made at run time ----
    /** A claimed task package: owner (master), partner (two-person callee / multi-person collector). */
    static class Pkg {
        int id, userId, partnerId, status = 30;
        Batch b;
        String num, groupCode, agreementUrl;
        boolean agreed;
        JsonElement phoneInfo;
        List<Corpus> items = new ArrayList<>();
    }

    static class Corpus {
        String id, num, content, theme;
        boolean test;
        Pkg p;
        List<Rec> recs = new ArrayList<>();
    }

    /** One uploaded audio record and what the machine check found wrong with it. */
    static class Rec {
        int user;
        JsonObject audio;
        List<String> bad;
    }

    static Map<Integer, User> users;
    static List<Team> teams;
    static List<Batch> batches;
    static List<Notice> notices;
    static Version version;
    static Map<Integer, Pkg> pkgs;
    static Map<String, Corpus> corpora;
    static Map<String, Integer> tokens;
    static Set<String> replaced;
    static Map<String, String> codes, lastCodes, types;
    static Map<String, byte[]> objects;
    static List<JsonObject> events;
    static int nextPkg, nextCorpus;
    /** How long an upload to the store takes before it is stored, as on a slow network; 0 after a reset. */
    public static volatile long putMillis;

    static {
        reset();
    }

    // ---- life cycle and test support ----
    public static synchronized CollectServer start() {
        if (running == null) {
            try {
                running = new CollectServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    private CollectServer() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) {
        start();
        System.out.println("CollectServer: http://127.0.0.1:" + PORT + "/api/");
    }

    /** Reloads all state from the seed; the object store and tokens start empty. */
    public static synchronized void reset() {
        Seed s;
        try (Reader r = new InputStreamReader(CollectServer.class.getResourceAsStream("seed.json"), UTF_8)) {
            s = GSON.fromJson(r, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        long now = System.currentTimeMillis();
        users = new LinkedHashMap<>();
        s.users.forEach(u -> users.put(u.id, u));
        teams = s.teams;
        batches = s.batches;
        batches.forEach(b -> b.closeAt = now + b.days * DAY);
        notices = s.notifications;
        notices.forEach(n -> n.createdAt = now - n.daysAgo * DAY);
        version = s.version;
        pkgs = new LinkedHashMap<>();
        corpora = new HashMap<>();
        tokens = new HashMap<>();
        replaced = new HashSet<>();
        codes = new HashMap<>();
        lastCodes = new HashMap<>();
        types = new HashMap<>();
        objects = new HashMap<>();
        events = new ArrayList<>();
        nextPkg = 1;
        nextCorpus = 100001;
        putMillis = 0;
    }

    /** The buried-point events received so far, each with the sender's userId. */
    public static synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    /** The verification code last sent to this account, as the SMS / mail gateway delivers it. */
    public static synchronized String lastCode(String account) {
        return lastCodes.get(account.toLowerCase());
    }

    /** An object of bucket magic-collect by key (e.g. "app/data-collect/..."), or null. */
    public static synchronized byte[] object(String key) {
        return objects.get(BUCKET + "/" + okey(key));
    }

    /** How many audio records have been saved for a corpus item (a call's three files are three). */
    public static synchronized int saves(String corpusId) {
        return corpora.get(corpusId).recs.size();
    }

    /** A task package's status, or -1 if there is no such package. */
    public static synchronized int packageStatus(int packageId) {
        Pkg p = pkgs.get(packageId);
        return p == null ? -1 : p.status;
    }

    /** The agreement URL saved for a task package, or null. */
    public static synchronized String agreementUrl(int packageId) {
        Pkg p = pkgs.get(packageId);
        return p == null ? null : p.agreementUrl;
    }

    /** The phone details a claim of this package sent, as JSON. */
    public static synchronized String phoneInfo(int packageId) {
        return String.valueOf(pkgs.get(packageId).phoneInfo);
    }

    // test support: states the back office reaches (review results, closed batches, a new release)
    public static synchronized void setPackageStatus(int packageId, int status) {
        pkgs.get(packageId).status = status;
    }

    public static synchronized void closeBatch(int batchId) {
        batches.stream().filter(b -> b.id == batchId).forEach(b -> b.closeAt = System.currentTimeMillis() - 1);
    }

    /** Adds n open copies of a batch (ids batchId * 100 + 1...), e.g. to fill more than one list page. */
    public static synchronized void copyBatch(int batchId, int n) {
        Batch b = batches.stream().filter(y -> y.id == batchId).findFirst().get();
        for (int i = 1; i <= n; i++) {
            Batch y = GSON.fromJson(GSON.toJson(b), Batch.class);
            y.id = batchId * 100 + i;
            y.batchNum = b.batchNum + "-" + i;
            y.closeAt = b.closeAt;
            batches.add(y);
        }
    }

    public static synchronized void setVersion(String latestVersion, int isForceUpdate) {
        version.latestVersion = latestVersion;
        version.isForceUpdate = isForceUpdate;
    }

    // ---- HTTP ----
    void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath().replaceAll("/{2,}", "/");
            byte[] body = x.getRequestBody().readAllBytes();
            if ("PUT".equals(x.getRequestMethod())) Thread.sleep(putMillis);
            synchronized (CollectServer.class) {
                if (path.startsWith("/api/")) api(x, path.substring(5), body);
                else if (path.matches("/agreement/[\\w-]+\\.html")) page(x, path.substring(11, path.length() - 5));
                else if (path.indexOf('/', 1) > 1) oss(x, path.substring(1), body);
                else send(x, 404, "text/plain", "Not found".getBytes(UTF_8));
            }
        } catch (RuntimeException | InterruptedException e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            x.close();
        }
    }

    static void send(HttpExchange x, int status, String type, byte[] b) throws IOException {
        if (type != null) x.getResponseHeaders().set("Content-Type", type);
        boolean none = b == null || b.length == 0 || "HEAD".equals(x.getRequestMethod());
        x.sendResponseHeaders(status, none ? -1 : b.length);
        if (!none) x.getResponseBody().write(b);
    }

    static void page(HttpExchange x, String name) throws IOException {
        String title = Character.toUpperCase(name.charAt(0)) + name.substring(1) + " agreement";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>The " + name + " agreement of the voice collection platform.</p></body></html>";
        send(x, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
    }

    /** key = "bucket/objectKey". */
    static void oss(HttpExchange x, String key, byte[] body) throws IOException {
        Headers h = x.getResponseHeaders();
        h.set("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        String m = x.getRequestMethod();
        // PUT stores the whole request body under the path alone and never looks at the query, so
        // a multipart part or an append request is stored as the object itself. No request
        // signature is checked, unlike OSS, which rejects unsigned requests unless the bucket
        // allows anonymous access.
        if (m.equals("PUT")) {
            objects.put(key, body);
            String type = x.getRequestHeaders().getFirst("Content-Type");
            types.put(key, type == null ? "application/octet-stream" : type);
            h.set("ETag", etag(body));
            send(x, 200, null, null);
            return;
        }
        // Deleting a key that is not stored gives 404 NoSuchKey here, unlike OSS, which answers a
        // delete of a missing object with 204. Any method other than PUT and DELETE, POST
        // included, is served as a GET.
        byte[] o = m.equals("DELETE") ? objects.remove(key) : objects.get(key);
        if (o == null) {
            String id = h.getFirst("x-oss-request-id");
            send(x, 404, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>NoSuchKey</Code>"
                    + "<Message>The specified key does not exist.</Message><RequestId>" + id + "</RequestId><HostId>127.0.0.1</HostId>"
                    + "<Key>" + key.substring(key.indexOf('/') + 1) + "</Key></Error>").getBytes(UTF_8));
        } else if (m.equals("DELETE")) {
            send(x, 204, null, null);
        } else {
            h.set("ETag", etag(o));
            if (m.equals("HEAD")) h.set("Content-Length", String.valueOf(o.length));
            // A Range header is ignored, so the whole object comes back with 200; OSS returns just
            // the requested range, with 206.
            send(x, 200, types.get(key), o);
        }
    }

    static String etag(byte[] b) {
        try {
            StringBuilder s = new StringBuilder("\"");
            for (byte d : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02X", d));
            return s.append('"').toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String okey(String k) {
        return k.replaceAll("/{2,}", "/").replaceFirst("^/", "");
    }

    // ---- API plumbing ----
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }

    /** One API call: its language, parameters (query + JSON body) and token. */
    static final class C {
        final boolean zh;
        final JsonObject p;
        final String token;
        String msg;

        C(boolean zh, JsonObject p, String token) {
            this.zh = zh;
            this.p = p;
            this.token = token == null ? "" : token;
            msg = t("成功", "Success");
        }

        String t(String zh, String en) {
            return this.zh ? zh : en;
        }

        void need(boolean ok, String zh, String en) {
            if (!ok) throw new Fail(500, t(zh, en));
        }

        String s(String k) {
            return str(p, k);
        }

        int n(String k) {
            return (int) lng(p, k);
        }

        User me() {
            Integer id = tokens.get(token);
            if (id == null) throw new Fail(401, replaced.contains(token)
                    ? t("您的账号已在其他设备登录，请重新登录", "Your account has logged in on another device, please log in again")
                    : t("请先登录", "Please log in first"));
            return users.get(id);
        }
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    static long lng(JsonObject o, String k) {
        try {
            return (long) Double.parseDouble(str(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static void api(HttpExchange x, String path, byte[] body) throws IOException {
        Headers h = x.getRequestHeaders();
        JsonObject p = new JsonObject();
        try {
            JsonElement e = body.length == 0 ? null : JsonParser.parseString(new String(body, UTF_8));
            if (e != null && e.isJsonObject()) p = e.getAsJsonObject();
        } catch (JsonParseException ignored) {
            // not JSON: only the query counts
        }
        String q = x.getRequestURI().getRawQuery();
        if (q != null) for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.addProperty(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        String lang = h.getFirst("language");
        C c = new C(lang != null && lang.startsWith("zh"), p, h.getFirst("token"));
        Map<String, Object> r;
        try {
            Object data = call(c, path);
            r = m("code", 0, "message", c.msg, "data", data);
        } catch (Fail f) {
            r = m("code", f.code, "message", f.getMessage());
        }
        send(x, 200, "application/json; charset=utf-8", GSON.toJson(r).getBytes(UTF_8));
    }

    // ---- the API ----
    static Object call(C c, String path) {
        User u;
        Batch b;
        Pkg p;
        Corpus x;
        switch (path) {
            // account
            case "sys/loginRegister/sendVerifyCode": {
                String a = c.s("account");
                int type = c.n("sendType");
                c.need(!a.isEmpty(), "请输入账号", "Please enter an account");
                c.need(type >= 1 && type <= 4, "发送类型错误", "Unknown sendType");
                if (type == 1 || type == 4) c.need(byAccount(a) == null, "该账号已被注册", "This account is already registered");
                else known(c);
                String code = String.format("%06d", RND.nextInt(1_000_000));
                codes.put(type + ":" + a.toLowerCase(), code);
                lastCodes.put(a.toLowerCase(), code);
                c.msg = c.t("验证码已发送", "Verification code sent");
                return null;
            }
            case "sys/loginRegister/app/verifyCodeLogin":
                u = known(c);
                checkCode(c, c.s("account"), 3);
                return login(c, u);
            case "sys/loginRegister/app/passwordLogin":
                u = known(c);
                c.need(u.password.equals(c.s("password")), "密码错误", "Wrong password");
                return login(c, u);
            case "sys/loginRegister/app/userRegister": {
                String a = c.s("account");
                c.need(!a.isEmpty(), "请输入账号", "Please enter an account");
                c.need(byAccount(a) == null, "该账号已被注册", "This account is already registered");
                checkPassword(c);
                checkCode(c, a, 1);
                u = new User();
                u.id = users.keySet().stream().max(Integer::compare).orElse(10000) + 1;
                setAccount(c, u, a);
                u.password = c.s("password");
                users.put(u.id, u);
                c.msg = c.t("注册成功", "Registered");
                return null;
            }
            case "sys/loginRegister/app/resetPassword":
                u = known(c);
                checkPassword(c);
                checkCode(c, c.s("account"), 2);
                u.password = c.s("password");
                c.msg = c.t("密码已重置", "Password reset");
                return null;
            case "sys/loginRegister/app/userLogout":
                c.me();
                tokens.remove(c.token);
                c.msg = c.t("已退出登录", "Logged out");
                return null;
            case "sys/loginRegister/app/userDelApply":
            case "sys/loginRegister/app/cancelUserDelApply":
                u = c.me();
                u.delStatus = path.endsWith("userDelApply") ? 1 : 0;
                c.msg = u.delStatus == 1 ? c.t("已申请注销账号", "Account deletion requested") : c.t("已撤销注销申请", "Account deletion withdrawn");
                return currentUser(u);
            case "sys/loginRegister/app/currentUserInfo":
                return currentUser(c.me());
            case "sys/loginRegister/app/authenticationPass":
                c.need(c.me().password.equals(c.s("password")), "密码错误", "Wrong password");
                return null;
            case "bind/bindRelationship": {
                u = c.me();
                String a = c.s("bindAccount");
                c.need(!a.isEmpty(), "请输入账号", "Please enter an account");
                c.need(byAccount(a) == null, "该账号已被绑定", "This account is already in use");
                checkCode(c, a, 4);
                setAccount(c, u, a);
                c.msg = c.t("绑定成功", "Bound");
                return null;
            }
            case "sys/appVersion/getLatestVersion":
                return m("needUpdate", newer(version.latestVersion, c.s("currentVersion")), "latestVersion", version.latestVersion,
                        "isForceUpdate", version.isForceUpdate, "remark", version.remark);
            // profile, team, notifications
            case "collect/getAppUserInfo": {
                u = c.me();
                int id = u.id;
                return m("nickname", u.nickname, "account", u.phone.isEmpty() ? u.email : u.phone, "userAvatarOssUrl", u.avatar,
                        "newMessageNotification", notices.stream().anyMatch(n -> n.userId == id && !n.read) ? "1" : "0");
            }
            case "collect/getCollectResume":
                return resume(c.me());
            case "collect/saveOrUpdateResume": {
                u = c.me();
                String g = c.s("gender");
                u.gender = g.equals("男") ? "male" : g.equals("女") ? "female" : g;
                u.nickname = c.s("nickname");
                u.birthplace = c.s("birthplace");
                u.recentResidence = c.s("recentResidence");
                u.language = c.s("language");
                u.profession = c.s("profession");
                u.education = c.s("education");
                u.birthTime = lng(c.p, "birthTime");
                if (!c.s("userAvatarOssUrl").isEmpty()) u.avatar = c.s("userAvatarOssUrl");
                c.msg = c.t("保存成功", "Saved");
                return resume(u);
            }
            case "collect/getAppNotifications": {
                u = c.me();
                int id = u.id;
                List<Notice> l = notices.stream().filter(n -> n.userId == id)
                        .sorted(Comparator.comparingLong((Notice n) -> n.createdAt).reversed()).collect(Collectors.toList());
                List<Object> out = l.stream().map(n -> m("projectName", n.projectName, "action", n.action, "reason", n.reason,
                        "createdAt", n.createdAt, "backUserName", n.backUserName, "taskType", n.taskType,
                        "batchPackageNum", n.batchPackageNum)).collect(Collectors.toList());
                l.forEach(n -> n.read = true);
                return out;
            }
            case "collect/joinTheCollectionTeam": {
                u = c.me();
                String code = c.s("invitationCode").toUpperCase();
                Team t = teams.stream().filter(y -> !code.isEmpty() && code.contains(y.invitationCode.toUpperCase())).findFirst().orElse(null);
                c.need(t != null, "邀请码无效", "Invalid invitation code");
                c.need(!t.members.contains(u.id), "您已在该团队中", "You are already in this team");
                t.members.add(u.id);
                c.msg = c.t("您已加入团队：" + t.name, "You joined the team " + t.name);
                return t.name;
            }
            // task lists
            case "collect/getCanBeCollectedList": {
                u = c.me();
                List<Object> l = new ArrayList<>();
                for (Batch y : batches) if (open(y) && remaining(y) > 0 && pkgIn(y, u) == null) l.add(item(y, null, u));
                return page(c, l);
            }
            case "collect/getInProgressList": {
                u = c.me();
                List<Object> l = new ArrayList<>();
                for (Pkg y : mine(u)) if (tab(y.status) == c.n("collectStatus")) l.add(item(y.b, y, u));
                return page(c, l);
            }
            case "collect/getInProgressCount":
                return m("modifyNum", mine(c.me()).stream().filter(y -> tab(y.status) == 2).count());
            case "collect/getCanBeCollectedProjectDetails":
                u = c.me();
                b = batch(c);
                return m("collectRace", b.collectRace, "collectLanguages", b.collectLanguages, "area", b.area, "city", b.city,
                        "nation", b.nation, "testNum", b.testCorpus.size(), "formalNum", Math.min(size(b), remaining(b)),
                        "manCheckRate", b.manCheckRate, "machineCheckRate", b.machineCheckRate,
                        "remainingNum", open(b) ? remaining(b) : 0, "grayBatchStatus", gray(b, u));
            case "app/task/findTaskInfo":
                c.me();
                b = batch(c);
                return m("projectName", b.name, "remainTaskTime", daysLeft(b), "remainTaskCount", open(b) ? remaining(b) : 0,
                        "remainDateCount", daysLeft(b), "samplingRate", str(b.audioConfig, "samplingRate"),
                        "bitRate", str(b.audioConfig, "bitRate"), "audioTime", secs(b, "audioMinTime") + "-" + secs(b, "audioMaxTime") + "s",
                        "progress", b.taken + "/" + b.corpus.size(), "closedDate", b.closeAt, "testTask", !b.testCorpus.isEmpty(),
                        "agoraTestTime", b.agoraTestTime);
            // claims
            case "collect/getTheTask":
                u = c.me();
                b = batch(c);
                c.need(b.projectType < 2, "该批次不是单人任务", "This batch is not a single-person task");
                p = claim(c, u, b);
                p.phoneInfo = c.p.get("phoneInfo");
                c.msg = c.t("领取成功", "Task claimed");
                return detail(p);
            case "app/task/receiveTask":
                u = c.me();
                b = batch(c);
                c.need(b.projectType == 3, "该批次不是多人任务", "This batch is not a multi-person task");
                p = claim(c, u, b);
                c.msg = c.t("领取成功", "Task claimed");
                return m("packageId", p.id);
            case "app/task/checkMatch": {
                u = c.me();
                User o = partner(c, u, batch(c), byAccount(c.s("account")));
                return m("account", o.phone, "email", o.email, "id", o.id);
            }
            case "app/task/confirmMatch": {
                u = c.me();
                b = batch(c);
                User o = users.get(c.n("calledUserId"));
                if (o == null) o = byAccount(c.s("calledAccount"));
                partner(c, u, b, o);
                c.need(!c.s("masterOssUrl").isEmpty() && !c.s("calledOssUrl").isEmpty(),
                        "双方都需签署协议", "Both of you have to sign the agreement");
                p = newPkg(b, u.id, o.id);
                p.agreed = true;
                p.agreementUrl = c.s("masterOssUrl") + " " + c.s("calledOssUrl");
                p.groupCode = String.format("G%05d", p.id);
                p.phoneInfo = c.p;
                c.msg = c.t("配对成功", "Paired");
                return m("collectPackageId", p.id, "groupCode", p.groupCode, "packageId", p.id);
            }
            case "app/task/findUser": {
                u = c.me();
                b = batch(c);
                int id = u.id;
                Batch y = b;
                return users.values().stream().filter(o -> o.id != id && pkgIn(y, o) == null)
                        .map(o -> m("id", o.id, "account", o.phone, "mail", o.email, "nickname", o.nickname, "gender", o.gender,
                                "birthplace", o.birthplace, "ossImageUrl", o.avatar)).collect(Collectors.toList());
            }
            case "app/task/confirmAddGroup": {
                u = c.me();
                p = pkg(c, u, "pkgId", 500);
                c.need(p.b.projectType == 3 && p.userId == u.id, "只有领取人可以组队", "Only the claimer can form the group");
                c.need(p.partnerId == 0, "该任务包已组队", "This package already has a group");
                User o = users.get(c.n("userId"));
                c.need(o != null && o.id != u.id && pkgIn(p.b, o) == null, "请选择其他采集员", "Please choose another collector");
                String theme = c.s("theme");
                c.need(!theme.isEmpty(), "请输入主题", "Please enter a theme");
                p.partnerId = o.id;
                p.groupCode = String.format("G%05d", p.id);
                p.phoneInfo = c.p.get("phoneInfo");
                p.items.forEach(y -> y.theme = theme);
                c.msg = c.t("组队成功", "Group formed");
                return m("groupCode", p.groupCode, "collectPackageId", p.id, "packageId", p.id);
            }
            // one package
            case "collect/getInProgressDetail":
                p = pkg(c, c.me(), "packageId", 4000);
                closed(c, p);
                return detail(p);
            case "app/task/pkgInfo":
                u = c.me();
                p = pkg(c, u, "pkgId", 4000);
                closed(c, p);
                return pkgInfo(p, u);
            case "collect/saveTheAgreement":
                p = pkg(c, c.me(), "id", 500);
                c.need(!c.s("userAgreementOssUrl").isEmpty(), "请先签署协议", "Please sign the agreement first");
                p.agreed = true;
                p.agreementUrl = c.s("userAgreementOssUrl");
                if (p.status == 30) p.status = 40;
                c.msg = c.t("协议已保存", "Agreement saved");
                return null;
            case "collect/getTaskList":
                u = c.me();
                p = pkg(c, u, "packageId", 500);
                // testNum is the package's test count; the status tells which set is due
                return beans(part(p, testDue(p)), u);
            case "app/task/findCorpus":
                u = c.me();
                return beans(pkg(c, u, "pkgId", 500).items, u);
            case "app/task/findAgoraChannel":
                p = pkg(c, c.me(), "pkgId", 500);
                c.need(p.b.projectType == 2, "该任务包不是双人任务", "This package is not a two-person task");
                return m("channel", "mc_" + p.b.id + "_" + p.id);
            case "app/task/saveChoiceTheme": {
                x = corpus(c, c.me(), "corpusId");
                String theme = c.s("theme");
                c.need(!theme.isEmpty(), "请选择主题", "Please choose a theme");
                x.theme = theme;
                return m("auxiliaryInfo", "", "corpusContent", x.content, "corpusNum", x.num, "id", x.id, "modifyContent", "",
                        "packageId", x.p.id, "theme", x.theme);
            }
            case "aliyun/oss/uploadAudio":
                u = c.me();
                x = corpus(c, u, "id");
                c.need(x.p.id == c.n("packageId"), "语料不属于该任务包", "The corpus item is not in this package");
                record(c, u, x, c.p.get("audio") instanceof JsonObject ? c.p.getAsJsonObject("audio") : new JsonObject());
                return x.id;
            case "app/task/saveAudioUrl":
                u = c.me();
                x = corpus(c, u, "corpusId");
                record(c, u, x, c.p);
                return x.id;
            case "aliyun/oss/checkRepeatPython": {
                u = c.me();
                List<Corpus> l = part(pkg(c, u, "packageId", 500), "1".equals(c.s("type")));
                long left = l.size() - uploadedBy(l, u.id);
                c.need(left == 0, "还有" + left + "条录音未上传", left + " recordings are not uploaded yet");
                c.msg = c.t("录音已全部上传", "All recordings are uploaded");
                return null;
            }
            case "collect/getNonconformingAudio": {
                p = pkg(c, c.me(), "packageId", 500);
                List<Object> l = new ArrayList<>();
                for (Corpus y : p.items)
                    for (int id : required(p)) {
                        Rec r = last(y, id);
                        if (r != null && !r.bad.isEmpty()) l.add(m("corpusNum", y.num, "nonconformingNode", c.t("机器审核", "Machine check"),
                                "audios", r.audio, "notPassReason", r.bad, "playStatus", 0));
                    }
                return l;
            }
            case "app-buried-cpoint/save": {
                JsonObject e = c.p.deepCopy();
                e.addProperty("userId", c.me().id);
                e.addProperty("at", System.currentTimeMillis());
                events.add(e);
                return null;
            }
            default:
                throw new Fail(404, c.t("接口不存在：", "No such API: ") + path);
        }
    }

    // ---- accounts ----
    static User byAccount(String a) {
        for (User u : users.values()) if (!a.isEmpty() && (a.equalsIgnoreCase(u.phone) || a.equalsIgnoreCase(u.email))) return u;
        return null;
    }

    static User known(C c) {
        User u = byAccount(c.s("account"));
        c.need(u != null, "该账号未注册", "This account is not registered");
        return u;
    }

    static void setAccount(C c, User u, String a) {
        if (a.contains("@")) u.email = a;
        else {
            u.phone = a;
            u.areaCode = c.s("areaCode");
        }
    }

    static void checkPassword(C c) {
        c.need(c.s("password").length() >= 6, "密码至少6位", "The password needs at least 6 characters");
    }

    /** sendType: 1 register, 2 reset password, 3 log in, 4 bind phone / e-mail. A code is used once. */
    static void checkCode(C c, String account, int type) {
        String k = type + ":" + account.toLowerCase(), want = codes.get(k);
        c.need(want != null && want.equals(c.s("msgCode")), "验证码错误", "Wrong verification code");
        codes.remove(k);
    }

    /** One live token per user: a new login replaces the old one. */
    static Map<String, Object> login(C c, User u) {
        tokens.entrySet().removeIf(e -> e.getValue() == u.id && replaced.add(e.getKey()));
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        c.msg = c.t("登录成功", "Logged in");
        return m("token", token, "userId", u.id, "account", u.phone, "email", u.email, "userAvatarOssUrl", u.avatar, "gender", u.gender);
    }

    static Map<String, Object> currentUser(User u) {
        return m("account", u.phone, "email", u.email, "accountDelStatus", u.delStatus);
    }

    static Map<String, Object> resume(User u) {
        return m("id", u.id, "userId", u.id, "account", u.phone, "gender", u.gender, "birthTime", u.birthTime, "language", u.language,
                "profession", u.profession, "education", u.education, "mail", u.email, "birthplace", u.birthplace,
                "recentResidence", u.recentResidence, "userAvatarOssUrl", u.avatar, "nickname", u.nickname,
                "bindPhone", !u.phone.isEmpty(), "bindEmail", !u.email.isEmpty());
    }

    static boolean newer(String latest, String current) {
        String[] a = latest.split("\\D+"), b = current.split("\\D+");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int d = Integer.compare(ver(a, i), ver(b, i));
            if (d != 0) return d > 0;
        }
        return false;
    }

    static int ver(String[] v, int i) {
        return i < v.length && !v[i].isEmpty() ? Integer.parseInt(v[i]) : 0;
    }

    // ---- batches and claims ----
    static Batch batch(C c) {
        int id = c.n("batchId");
        Batch b = batches.stream().filter(y -> y.id == id).findFirst().orElse(null);
        c.need(b != null, "任务批次不存在", "No such batch");
        return b;
    }

    static boolean open(Batch b) {
        return b.closeAt > System.currentTimeMillis();
    }

    static int daysLeft(Batch b) {
        return (int) Math.max(0, (b.closeAt - System.currentTimeMillis() + DAY - 1) / DAY);
    }

    static int remaining(Batch b) {
        return b.corpus.size() - b.taken;
    }

    /** Corpus items per package: audioConfig.singleTaskPackage.number. */
    static int size(Batch b) {
        return Math.max(1, (int) lng(b.audioConfig.getAsJsonObject("singleTaskPackage"), "number"));
    }

    /** audioConfig.{audioMinTime|audioMaxTime} in seconds. */
    static int secs(Batch b, String k) {
        JsonObject t = b.audioConfig.getAsJsonObject(k);
        String unit = str(t, "unit");
        return (int) lng(t, "number") * (unit.startsWith("hour") || unit.equals("小时") ? 3600 : unit.startsWith("min") || unit.equals("分钟") ? 60 : 1);
    }

    /** 1: team batch and the user is not in that team. */
    static int gray(Batch b, User u) {
        return b.collectPersonType != 2 && teams.stream().noneMatch(t -> t.id == b.collectTeamId && t.members.contains(u.id)) ? 1 : 0;
    }

    static Pkg pkgIn(Batch b, User u) {
        return pkgs.values().stream().filter(p -> p.b == b && (p.userId == u.id || p.partnerId == u.id)).findFirst().orElse(null);
    }

    static Pkg claim(C c, User u, Batch b) {
        c.need("true".equals(c.s("agreeMicrosoftProtocol")), "请先同意第三方隐私声明", "Please agree to the privacy statement first");
        claimable(c, u, b);
        return newPkg(b, u.id, 0);
    }

    static void claimable(C c, User u, Batch b) {
        c.need(open(b), "该项目已截止", "This project has closed");
        c.need(gray(b, u) == 0, "该任务仅限团队成员领取", "Only members of the team can claim this task");
        c.need(pkgIn(b, u) == null, "您已领取过该批次的任务", "You already have a task of this batch");
        c.need(remaining(b) > 0, "任务已被领完", "No tasks are left in this batch");
    }

    /** Checks a two-person partner: known, not me, online (has a live token), free in this batch. */
    static User partner(C c, User u, Batch b, User o) {
        c.need(b.projectType == 2, "该批次不是双人任务", "This batch is not a two-person task");
        c.need(o != null, "该账号不存在", "No such account");
        c.need(o.id != u.id, "不能与自己配对", "You cannot pair with yourself");
        c.need(tokens.containsValue(o.id), "对方不在线", "Your partner is not online");
        c.need(pkgIn(b, o) == null, "对方已领取过该批次的任务", "Your partner already has a task of this batch");
        claimable(c, u, b);
        return o;
    }

    /** A package takes the batch's test sentences and the next size(b) items of its pool. */
    static Pkg newPkg(Batch b, int owner, int partner) {
        Pkg p = new Pkg();
        p.id = nextPkg++;
        p.b = b;
        p.userId = owner;
        p.partnerId = partner;
        p.num = String.format("P%03d", ++b.pkgSeq);
        int k = Math.min(size(b), remaining(b));
        List<String> texts = new ArrayList<>(b.testCorpus);
        texts.addAll(b.corpus.subList(b.taken, b.taken + k));
        b.taken += k;
        for (int i = 0; i < texts.size(); i++) {
            Corpus x = new Corpus();
            x.id = String.valueOf(nextCorpus++);
            x.num = String.format("%04d", i + 1);
            x.content = texts.get(i);
            x.test = i < b.testCorpus.size();
            x.p = p;
            p.items.add(x);
            corpora.put(x.id, x);
        }
        pkgs.put(p.id, p);
        return p;
    }

    // ---- packages ----
    static List<Pkg> mine(User u) {
        List<Pkg> l = pkgs.values().stream().filter(p -> p.userId == u.id || p.partnerId == u.id && p.b.projectType == 2)
                .collect(Collectors.toList());
        java.util.Collections.reverse(l);
        return l;
    }

    /** The home tab of a status: 1 in progress, 2 to modify, 3 completed. */
    static int tab(int status) {
        return status == 10 || status == 300 ? 3 : Arrays.asList(110, 115, 200, 290, 310, 320, 330).contains(status) ? 2 : 1;
    }

    static Pkg pkg(C c, User u, String key, int code) {
        Pkg p = pkgs.get(c.n(key));
        if (p == null || p.userId != u.id && p.partnerId != u.id)
            throw new Fail(code, c.t("该任务包不存在或已不属于您", "This task package is not yours"));
        return p;
    }

    static void closed(C c, Pkg p) {
        if (!open(p.b) && tab(p.status) != 3) throw new Fail(5000, c.t("项目已截止", "The project has closed"));
    }

    static List<Corpus> part(Pkg p, boolean test) {
        return p.items.stream().filter(x -> x.test == test).collect(Collectors.toList());
    }

    /** Whether the package's test set is still the one due (before "test passed"). */
    static boolean testDue(Pkg p) {
        return p.status < 120 && !part(p, true).isEmpty();
    }

    static Map<String, Object> item(Batch b, Pkg p, User u) {
        return m("id", b.projectId, "name", b.name, "batchId", b.id, "batchNum", b.batchNum, "packageId", p == null ? 0 : p.id,
                "projectType", b.projectType, "grayStatus", p == null ? gray(b, u) : 0, "collectPersonType", b.collectPersonType,
                "collectTeamId", b.collectTeamId, "finishTime", b.closeAt, "agoraTestTime", b.agoraTestTime);
    }

    static Object page(C c, List<Object> all) {
        int size = c.n("pageSize") > 0 ? c.n("pageSize") : 10, num = Math.max(1, c.n("pageNum"));
        int pages = Math.max(1, (all.size() + size - 1) / size);
        List<Object> l = new ArrayList<>(all.subList(Math.min(all.size(), (num - 1) * size), Math.min(all.size(), num * size)));
        return m("list", l, "pageNum", num, "pageSize", size, "total", all.size(), "pages", pages, "nextPage", num < pages ? num + 1 : 0,
                "isFirstPage", num == 1, "isLastPage", num >= pages, "hasNextPage", num < pages);
    }

    static Map<String, Object> detail(Pkg p) {
        Batch b = p.b;
        List<Corpus> t = part(p, true), f = part(p, false);
        return m("packageId", p.id, "packageNum", p.num, "testNum", t.size(), "formalAudioNum", uploadedBy(f, p.userId),
                "testAudioNum", uploadedBy(t, p.userId), "corpusCount", f.size(), "remainingRecordingTime", daysLeft(b),
                "taskStatus", p.status, "collectRace", b.collectRace, "collectLanguages", b.collectLanguages, "area", b.area,
                "city", b.city, "nation", b.nation, "manCheckRate", b.manCheckRate, "machineCheckRate", b.machineCheckRate,
                "uploadMode", b.uploadMode, "qualified", qualified(p), "audioConfig", b.audioConfig,
                "audioMinSeconds", secs(b, "audioMinTime"), "audioMaxSeconds", secs(b, "audioMaxTime"), "taskDeadline", b.closeAt);
    }

    static Map<String, Object> pkgInfo(Pkg p, User u) {
        Batch b = p.b;
        User o = users.get(p.partnerId);
        return m("packageId", p.id, "packageNum", p.num, "projectName", b.name, "taskStatus", p.status,
                "remainTaskCount", p.items.stream().filter(x -> !done(x)).count(), "closedDate", b.closeAt,
                "maxConversationTime", secs(b, "audioMaxTime") + "s", "isAgree", p.agreed ? 1 : 0, "isPair", o == null ? 0 : 1,
                "uploadMode", b.uploadMode, "audioConfig", b.audioConfig, "singleTaskPkgMinSeconds", b.pkgMinSeconds,
                "audioMinSeconds", secs(b, "audioMinTime"), "audioMaxSeconds", secs(b, "audioMaxTime"), "groupCode", p.groupCode,
                "calledUserAvatarOssUrl", o == null ? null : o.avatar, "calledUserAccount", o == null ? null : o.phone,
                "calledEmail", o == null ? null : o.email, "calledUserId", o == null ? null : String.valueOf(o.id),
                "master", p.userId == u.id);
    }

    // ---- corpus and audio ----
    static Corpus corpus(C c, User u, String key) {
        Corpus x = corpora.get(c.s(key));
        c.need(x != null && (x.p.userId == u.id || x.p.partnerId == u.id), "语料不存在", "No such corpus item");
        return x;
    }

    static List<Object> beans(List<Corpus> l, User u) {
        List<Object> r = new ArrayList<>();
        for (Corpus x : l) {
            String why = String.join("; ", reasons(x));
            int d = done(x) ? 1 : 0;
            Rec mine = last(x, u.id);
            r.add(m("id", x.id, "packageId", x.p.id, "corpusNum", x.num, "corpusContent", x.content, "theme", x.theme, "status", d,
                    "testStatus", d, "testPythonNotPassReason", why, "recordingResult", why,
                    "currentUserAudioStatus", mine != null && mine.bad.isEmpty() ? 1 : 0));
        }
        return r;
    }

    /** Who must upload each item: both callers of a two-person package, else the claimer. */
    static List<Integer> required(Pkg p) {
        return p.b.projectType == 2 ? Arrays.asList(p.userId, p.partnerId) : Arrays.asList(p.userId);
    }

    static Rec last(Corpus x, int user) {
        for (int i = x.recs.size() - 1; i >= 0; i--) if (x.recs.get(i).user == user) return x.recs.get(i);
        return null;
    }

    static boolean uploaded(Corpus x) {
        return required(x.p).stream().allMatch(id -> last(x, id) != null);
    }

    static boolean done(Corpus x) {
        return required(x.p).stream().allMatch(id -> last(x, id) != null && last(x, id).bad.isEmpty());
    }

    static List<String> reasons(Corpus x) {
        List<String> l = new ArrayList<>();
        for (int id : required(x.p)) if (last(x, id) != null) l.addAll(last(x, id).bad);
        return l;
    }

    static long uploadedBy(List<Corpus> l, int user) {
        return l.stream().filter(x -> last(x, user) != null).count();
    }

    static int qualified(Pkg p) {
        long up = p.items.stream().filter(CollectServer::uploaded).count(), ok = p.items.stream().filter(CollectServer::done).count();
        return up == 0 ? 0 : (int) (ok * 100 / up);
    }

    /** Stores an upload after checking that its file is in the object store and its length fits the batch. */
    static void record(C c, User u, Corpus x, JsonObject a) {
        c.need(objects.containsKey(BUCKET + "/" + okey(str(a, "objectKey") + str(a, "audioName"))),
                "音频文件未上传", "The audio file is not in the object store");
        int d = (int) lng(a, "audioDuration"), min = secs(x.p.b, "audioMinTime"), max = secs(x.p.b, "audioMaxTime");
        Rec r = new Rec();
        r.user = u.id;
        r.bad = new ArrayList<>();
        if (d < min) r.bad.add(c.t("录音时长不足" + min + "秒", "Recording shorter than " + min + " s"));
        if (max > 0 && d > max) r.bad.add(c.t("录音时长超过" + max + "秒", "Recording longer than " + max + " s"));
        r.audio = new JsonObject();
        for (String k : new String[]{"objectKey", "audioName", "type", "audioDuration", "phoneInfo", "phoneModel", "currentVersion", "phoneSn", "phoneIp"})
            if (a.has(k)) r.audio.add(k, a.get(k));
        r.audio.addProperty("userId", u.id);
        r.audio.addProperty("uploadDate", System.currentTimeMillis());
        x.recs.add(r);
        advance(c, x.p);
        c.msg = c.t("上传成功", "Uploaded");
    }

    /**
     * Moves a package on after an upload. Single person: test set (if any) then formal set; two- and
     * multi-person: all items. When every item of the set is uploaded, all passing gives 120 (test
     * passed) / 300 (completed), else 110 (retest) / 200 (redo) with a "returned" notice.
     */
    static void advance(C c, Pkg p) {
        boolean single = p.b.projectType < 2, testing = single && testDue(p);
        List<Corpus> set = single ? part(p, testing) : p.items;
        int from = p.status;
        if (!set.stream().allMatch(CollectServer::uploaded)) {
            if (from == 30 || from == 40 || from == 120) p.status = single && !testing ? 130 : 40;
            return;
        }
        boolean good = set.stream().allMatch(CollectServer::done);
        p.status = good ? (testing ? 120 : 300) : (testing ? 110 : 200);
        if (good || p.status == from) return;
        for (int id : required(p)) {
            Notice n = new Notice();
            n.userId = id;
            n.projectName = p.b.name;
            n.action = "1";
            n.reason = set.stream().flatMap(x -> reasons(x).stream()).distinct().collect(Collectors.joining("; "));
            n.backUserName = c.t("机器审核", "Machine check");
            n.taskType = String.valueOf(Math.max(1, p.b.projectType));
            n.batchPackageNum = p.b.batchNum + "-" + p.num;
            n.createdAt = System.currentTimeMillis();
            notices.add(n);
        }
    }
}
