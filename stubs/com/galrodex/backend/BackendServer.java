// Stand-in for the SDK's own account/pay/report server (a game's server, not rebuilt): a loopback HTTP server with in-memory state.
package com.galrodex.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Period;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Serves the paths of WebApiImpl (login/, charge/, data_report/, help/), the ShuShu receiver
 * (sync_data), v2/ad-notify/config and /tran, the risk component's upload (risk/upload) and small
 * pages (page/*), at the address of ReleaseHostUrl in src/main/assets/urlConfig.json. Replies are
 * computed from the request and the state below; SMS codes are only kept here.
 *
 * Test API (all static):
 *   String start()                       starts once per JVM, returns the base URL
 *   void stop(), void reset()            stop the server; forget all state and overrides
 *   String smsCode(String mobile)        last SMS code generated for a mobile
 *   String addPlayer(mobile, passwd)     a registered mobile player, returns its uin
 *   boolean markPaid(String appOrderId)  a test's own payment of an order
 *   void deleteAccount(uin, seconds)     deletion applied for on the security page: seconds left (<0: deleted)
 *   void config(String key, Object v)    overrides a served config value (null restores it), or a
 *                                        switch: need_active (1: logins need activation),
 *                                        fcm (0: no anti-addiction), sms_captcha (1: SMS needs captcha),
 *                                        force_set_pwd (1: a mobile player without a password must set one)
 *   Set<String> activationCodes()        valid activation codes (live set, add to it)
 *   List<JSONObject> events()            ShuShu events (the posted "data" objects)
 *   List<byte[]> uploads()               bodies posted to risk/upload
 *   Map<String,String> lastRequest(path) params of the last request on a path, e.g. "login/login_config.php"
 */
public final class BackendServer {

    private static final class Player {
        String uin, mobile = "", passwd = "", accountName = "", device = "", realName = "", idCard = "";
        int type, unBlock; // unBlock: seconds until a requested deletion, negative once deleted
        long created = now();
        boolean verified, minor, nppa;
        LocalDate birth;
        final Map<String, String> third = new HashMap<>(); // wx, dy, mg -> id
        final Set<String> activated = new HashSet<>();
        final Map<String, Integer> online = new HashMap<>(); // day -> seconds
        JSONObject role = new JSONObject();
    }

    private static final class Order {
        String orderId, uin;
        double price;
        boolean paid;
        YearMonth month = YearMonth.now(ZONE);
    }

    private static final SecureRandom RND = new SecureRandom();
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static HttpServer server;
    private static ExecutorService pool;
    private static String base = "", basePath = "/";
    private static int nextUin = 10001, nextId = 1;

    private static final List<Player> players = new ArrayList<>();
    private static final Map<String, Player> tokens = new HashMap<>();
    private static final Map<String, String> sms = new HashMap<>(); // mobile|scene -> code
    private static final Map<String, String> lastSms = new HashMap<>();
    private static final Set<String> captchaPassed = new HashSet<>();
    private static final Set<String> codes = Collections.synchronizedSet(new HashSet<>()), usedCodes = new HashSet<>();
    private static final Map<String, Order> orders = new HashMap<>();
    private static final Map<String, String[]> pending = new HashMap<>(); // request_id -> kind, id, uin, other uin
    private static final Set<String> firstLogins = new HashSet<>();
    private static final Map<String, Object> overrides = new HashMap<>();
    private static final List<JSONObject> events = new ArrayList<>();
    private static final List<byte[]> uploads = new ArrayList<>();
    private static final Map<String, Map<String, String>> last = new HashMap<>();

    static {
        seedCodes();
    }

    private BackendServer() {
    }

    public static synchronized String start() throws Exception {
        if (server != null) {
            return base;
        }
        String text = new String(Files.readAllBytes(Path.of("src/main/assets/urlConfig.json")), StandardCharsets.UTF_8);
        URI uri = URI.create(new JSONObject(text).getString("ReleaseHostUrl"));
        basePath = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        final HttpServer s = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        s.createContext("/", BackendServer::handle);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(pool);
        // The dispatcher thread inherits daemon from its creator, so a run never waits on it.
        Thread starter = new Thread(s::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        server = s;
        base = uri.toString();
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    public static synchronized void reset() {
        players.clear();
        tokens.clear();
        sms.clear();
        lastSms.clear();
        captchaPassed.clear();
        codes.clear();
        usedCodes.clear();
        orders.clear();
        pending.clear();
        firstLogins.clear();
        overrides.clear();
        events.clear();
        uploads.clear();
        last.clear();
        seedCodes();
    }

    public static synchronized String smsCode(String mobile) {
        return lastSms.get(mobile);
    }

    public static synchronized String addPlayer(String mobile, String passwd) {
        Player u = newPlayer(1, mobile, mobile);
        u.passwd = passwd;
        return u.uin;
    }

    // The player's deletion as applied for on the account security page (a web page, not the SDK).
    public static synchronized void deleteAccount(String uin, int secondsLeft) {
        find(x -> x.uin.equals(uin)).unBlock = secondsLeft;
    }

    public static synchronized boolean markPaid(String appOrderId) {
        Order o = orders.get(appOrderId);
        if (o != null) {
            o.paid = true;
        }
        return o != null;
    }

    public static synchronized void config(String key, Object value) {
        if (value == null) {
            overrides.remove(key);
        } else {
            overrides.put(key, value);
        }
    }

    public static Set<String> activationCodes() {
        return codes;
    }

    public static synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    public static synchronized List<byte[]> uploads() {
        return new ArrayList<>(uploads);
    }

    public static synchronized Map<String, String> lastRequest(String path) {
        Map<String, String> p = last.get(path);
        return p == null ? null : new LinkedHashMap<>(p);
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        // "//login/login_active_account.php" arrives with a double slash (which URI would read as
        // an authority): take the raw target and serve it the same.
        String target = ex.getRequestURI().toString();
        int q = target.indexOf('?');
        String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
        path = path.startsWith(basePath) ? path.substring(basePath.length()) : path;
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(q < 0 ? null : target.substring(q + 1), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        }
        int status = 200;
        String reply;
        String contentType = "application/json; charset=utf-8";
        synchronized (BackendServer.class) {
            last.put(path, p);
            try {
                if (path.equals("risk/upload")) {
                    uploads.add(body);
                    reply = ok().toString();
                } else if (path.startsWith("page/") || path.equals("charge/wx/wx_create_order_h5_direct.php")) {
                    reply = page(path, p);
                    contentType = "text/html; charset=utf-8";
                } else {
                    JSONObject r = api(path, p);
                    status = r == null ? 404 : 200;
                    reply = r == null ? "{\"ret\":-1}" : r.toString();
                }
            } catch (Refused e) {
                reply = e.reply.toString();
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                reply = "{\"ret\":-1}";
            }
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static JSONObject api(String path, Map<String, String> p) throws JSONException {
        String appid = s(p, "appid");
        Player u;
        switch (path) {
            case "login/login_mobile_send_sms_captcha.php":
            case "login/login_bind_mobile_send_sms_captcha.php":
            case "login/send_mobile_sms_captcha.php":
                sendSms(s(p, "mobile"), s(p, "scene"));
                return ok();
            case "login/login_verify_captcha.php":
                need(!s(p, "randstr").isEmpty() && !s(p, "ticket").isEmpty(), 1, "图形验证失败");
                captchaPassed.add(s(p, "mobile"));
                return ok();
            case "login/login_find_dod_account_pwd.php":
                u = need(find(x -> x.accountName.equals(s(p, "account_name"))), 12, "账号不存在");
                need(u.mobile.equals(s(p, "mobile")), 25, "该账号未绑定此手机号");
                sendSms(u.mobile, "find_pwd");
                return ok();
            case "login/login_verify_mobile_passwd.php":
                return passwordLogin(find(x -> x.mobile.equals(s(p, "mobile"))), s(p, "passwd"), appid);
            case "login/login_verify_passwd.php":
                return passwordLogin(find(x -> x.accountName.equals(s(p, "account_name"))), s(p, "passwd"), appid);
            case "login/login_verify_code.php":
                return verifyCodeScene(s(p, "mobile"), s(p, "scene"), s(p, "verify_code"), appid);
            case "login/login_reg_account.php":
                need(s(p, "account_name").matches("[A-Za-z][A-Za-z0-9_]{5,19}"), 15, "账号格式错误");
                need(find(x -> x.accountName.equals(s(p, "account_name"))) == null, 16, "账号已存在");
                needPasswd(s(p, "passwd"));
                u = newPlayer(2, "", s(p, "account_name"));
                u.passwd = s(p, "passwd");
                return login(u, appid);
            case "login/login_reg_mobile_account.php":
                need(find(x -> x.mobile.equals(s(p, "mobile"))) == null, 16, "该手机号已注册");
                needPasswd(s(p, "passwd"));
                verify(s(p, "mobile"), "register", s(p, "verify_code"));
                u = newPlayer(1, s(p, "mobile"), s(p, "mobile"));
                u.passwd = s(p, "passwd");
                return login(u, appid);
            case "login/login_set_passwd.php":
                u = user(p, "token");
                need(u.uin.equals(s(p, "uin")), 13, "登录已失效，请重新验证");
                needPasswd(s(p, "passwd"));
                u.passwd = s(p, "passwd");
                return ok();
            case "login/login_guest.php":
                u = find(x -> x.type == 3 && x.device.equals(s(p, "device_id")));
                if (u == null) {
                    u = newPlayer(3, "", "guest" + nextUin);
                    u.device = s(p, "device_id");
                    u.passwd = hex(4);
                }
                return login(u, appid);
            case "login/login_guest_bind_mobile_v2.php":
                u = user(p, "vfy_token");
                need(u.mobile.isEmpty(), 27, "该账号已绑定手机号");
                need(find(x -> x.mobile.equals(s(p, "mobile"))) == null, 28, "该手机号已绑定其他账号");
                verify(s(p, "mobile"), "bind", s(p, "verify_code"));
                u.mobile = s(p, "mobile");
                return ok();
            case "login/login_active_account.php":
                u = need(find(x -> x.uin.equals(s(p, "uin"))), 12, "账号不存在");
                need(!usedCodes.contains(s(p, "seq")), 22, "激活码已被使用");
                need(codes.remove(s(p, "seq")), 21, "激活码不存在");
                usedCodes.add(s(p, "seq"));
                u.activated.add(appid);
                return ok();
            case "login/check_login.php":
                return login(user(p, "token"), appid);
            case "data_report/report.php":
                return ok();
            case "login/login_nppa_update_loginout.php":
                user(p, "token");
                return ok();
            case "charge/wx/wx_create_order.php":
            case "charge/alipay/alipay_create_order.php":
            case "charge/dy/dy_create_mg_app_order.php":
                return createOrder(path, p);
            case "charge/check_can_create_order.php":
                canPay(need(find(x -> x.uin.equals(s(p, "uin"))), 12, "账号不存在"), price(s(p, "price")));
                return ok();
            case "charge/check_order_success.php":
                Order o = need(orders.get(s(p, "app_order_id")), 2, "订单不存在");
                need(o.paid, 1, "订单未支付");
                return ok();
            case "login/verify_mobile_code.php":
                verify(s(p, "mobile"), s(p, "scene"), s(p, "verify_code"));
                return ok();
            case "login/login_change_mobile.php":
                u = user(p, "token");
                need(u.mobile.equals(s(p, "old_mobile")), 24, "原手机号不正确");
                need(find(x -> x.mobile.equals(s(p, "new_mobile"))) == null, 28, "该手机号已绑定其他账号");
                verify(s(p, "new_mobile"), s(p, "scene"), s(p, "new_mobile_code"));
                u.mobile = s(p, "new_mobile");
                return ok();
            case "login/login_flash.php":
            case "login/login_jiyan.php":
                // The carrier's token stands for a phone number: the same token gives the same number.
                need(!s(p, "token").isEmpty(), 13, "一键登录验证失败");
                String mobile = String.format("17%09d", Math.floorMod(s(p, "token").hashCode(), 1000000000));
                u = find(x -> x.mobile.equals(mobile));
                return login(u != null ? u : newPlayer(1, mobile, mobile), appid);
            case "login/login_wx.php":
                return login(thirdPlayer("wx", s(p, "code"), 12), appid);
            case "login/login_dy.php":
                return login(thirdPlayer("dy", s(p, "authCode"), 50), appid);
            case "login/login_dymg_app.php":
                u = thirdPlayer("mg", s(p, "code"), 50);
                if (!u.verified) {
                    // The minigame platform has verified the player and says only adult or not.
                    u.verified = true;
                    u.minor = !"1".equals(s(p, "isAdult"));
                }
                return login(u, appid);
            case "login/login_oauth_account_list.php":
                u = user(p, "token");
                JSONArray list = new JSONArray();
                if (u.third.containsKey("wx")) {
                    list.put(new JSONObject().put("type", "wechat").put("nickname", "微信用户" + u.uin));
                }
                if (u.third.containsKey("dy")) {
                    list.put(new JSONObject().put("type", "douyin").put("nickname", "抖音用户" + u.uin));
                }
                return ok().put("data", list);
            case "login/login_bind_wx.php":
                return bindThird("wx", user(p, "token"), s(p, "code"));
            case "login/login_bind_dy.php":
                return bindThird("dy", user(p, "token"), s(p, "authCode"));
            case "login/login_cover_wx.php":
            case "login/login_cover_dy.php":
                return cover(path.contains("_wx") ? "wx" : "dy", user(p, "token"), s(p, "requestId"), s(p, "keep"));
            case "login/login_find_accountname_by_mobile.php":
                u = need(find(x -> x.mobile.equals(s(p, "mobile"))), 38, "手机号不存在");
                return ret(37, "该手机号即为账号：" + u.mobile);
            case "login/login_verify_real_name.php":
            case "login/login_nppa_verify_real_name.php":
                return realName(user(p, "token"), s(p, "real_name"), s(p, "id_card_str").toUpperCase(), path.contains("nppa"));
            case "login/login_check_nppa_verify_result.php":
                need(user(p, "token").nppa, 32, "未完成实名认证");
                return ok();
            case "login/login_update_online_time.php":
                u = user(p, "token");
                u.online.merge(today(), s(p, "onlinetime").matches("\\d{1,6}") ? Integer.parseInt(s(p, "onlinetime")) : 0, Integer::sum);
                return ok().put("daily_online_time", onlineToday(u)).put("is_can_login", canLogin(u));
            case "login/login_delete_device.php":
                final Player gone = user(p, "token");
                verify(gone.mobile, "delete_device", s(p, "verify_code"));
                tokens.values().removeIf(x -> x == gone);
                return ok();
            case "data_report/report_role_info.php":
                u = find(x -> x.uin.equals(s(p, "uin")));
                if (u != null) {
                    u.role = new JSONObject().put("server_name", s(p, "server_name")).put("server_id", s(p, "server_id"))
                            .put("role_name", s(p, "role_name")).put("level", s(p, "role_level"));
                }
                return ok();
            case "data_report/report_game_login.php":
                boolean first = firstLogins.add(appid + "|" + s(p, "uin"));
                return ok().put("data", new JSONObject().put("is_first_login", first ? 1 : 0));
            case "login/login_config.php":
                return cfg("LoginTypeFlash", 1, "LoginTypeMobile", 1, "LoginTypeGuest", 1, "WxLogin", 1, "DyLogin", 1,
                        "HiddenAliPay", 0, "HiddenWxPay", 0, "HaveTDSDK", 0, "nppa_real_name", 0, "qiyu_Kefu_enable", 0,
                        "FeedBackEnable", 1, "AccountSecurityEnable", 1, "qiyu_group_id", "", "qiyu_vip_group_id", "");
            case "login/text_config.php":
                return cfg("XieyiUrl", base + "page/xieyi", "YinSiUrl", base + "page/yinsi");
            case "login/fcm_config.php":
                return fcmConfig();
            case "help/get_html_index.php":
                return cfg("Url", base + "page/captcha", "KefuUrl", base + "page/kefu", "MysKefuUrl", base + "page/myskefu?from=sdk",
                        "AccountSecruityUrl", base + "page/security", "FcmDetailUrl", base + "page/fcm", "RefererUrl", base,
                        "qiyu_feedback_submit_url", base + "page/feedback_submit", "qiyu_feedback_query_url", base + "page/feedback_query");
            case "v2/ad-notify/config":
                return cfg("block_qg_ad", 0, "scheme_list", new JSONArray(), "host_list", new JSONArray(),
                        "url_keywords", new JSONArray(), "query_keywords", new JSONArray());
            case "v2/ad-notify/tran":
                need(!s(p, "trans_id").isEmpty(), 3, "trans_id为空");
                return ok();
            case "sync_data":
                events.add(new JSONObject(s(p, "data")));
                return new JSONObject().put("code", 0);
            default:
                return null;
        }
    }

    // A refused request: the handler sends its reply.
    private static final class Refused extends RuntimeException {
        final JSONObject reply;

        Refused(JSONObject reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    private static void need(boolean ok, int ret, String info) {
        if (!ok) {
            throw new Refused(ret(ret, info));
        }
    }

    private static <T> T need(T value, int ret, String info) {
        need(value != null, ret, info);
        return value;
    }

    private static Player user(Map<String, String> p, String key) {
        return need(tokens.get(s(p, key)), 13, "登录已失效，请重新登录");
    }

    private static void needPasswd(String s) {
        need(s.length() >= 6 && s.length() <= 20, 17, "密码需为6-20位");
    }

    private static void sendSms(String mobile, String scene) {
        need(mobile.matches("1\\d{10}"), 8, "手机号格式错误");
        need(!scene.equals("mod_pwd") || find(x -> x.mobile.equals(mobile)) != null, 38, "手机号不存在");
        need(!scene.equals("register") || find(x -> x.mobile.equals(mobile)) == null, 16, "该手机号已注册");
        need(sw("sms_captcha", 0) == 0 || captchaPassed.remove(mobile), 50, "请先完成图形验证");
        String code = String.format("%06d", RND.nextInt(1000000));
        sms.put(mobile + "|" + scene, code);
        lastSms.put(mobile, code);
    }

    // A right code is used up.
    private static void verify(String mobile, String scene, String code) {
        need(sms.get(mobile + "|" + scene), 30, "请先获取验证码");
        need(code.equals(sms.get(mobile + "|" + scene)), 10, "验证码错误");
        sms.remove(mobile + "|" + scene);
    }

    private static JSONObject verifyCodeScene(String mobile, String scene, String code, String appid) throws JSONException {
        Player u = find(x -> x.mobile.equals(mobile));
        need(u != null || !scene.equals("mod_pwd"), 38, "手机号不存在");
        verify(mobile, scene, code);
        if (scene.equals("login")) {
            return login(u != null ? u : newPlayer(1, mobile, mobile), appid);
        }
        // mod_pwd: a token for login_set_passwd.
        return scene.equals("mod_pwd") ? ok().put("uin", u.uin).put("token", newToken(u)) : ok();
    }

    private static JSONObject passwordLogin(Player u, String passwd, String appid) throws JSONException {
        need(u, 12, "账号不存在");
        need(!u.passwd.isEmpty(), 18, "该账号未设置密码，请使用验证码登录");
        need(u.passwd.equals(passwd), 19, "账号或密码错误");
        return login(u, appid);
    }

    // The same WeChat/DouYin/minigame code gives the same player.
    private static Player thirdPlayer(String kind, String id, int type) {
        need(!id.isEmpty(), 13, "授权失败");
        Player u = find(x -> id.equals(x.third.get(kind)));
        if (u == null) {
            u = newPlayer(type, "", kind + nextUin);
            u.third.put(kind, id);
        }
        return u;
    }

    private static JSONObject bindThird(String kind, Player u, String id) throws JSONException {
        need(!id.isEmpty(), 13, "授权失败");
        Player other = find(x -> id.equals(x.third.get(kind)));
        if (other == null || other == u) {
            u.third.put(kind, id);
            return ok();
        }
        String requestId = "req" + nextId++;
        pending.put(requestId, new String[]{kind, id, u.uin, other.uin});
        JSONObject data = new JSONObject().put("request_id", requestId)
                .put("current", new JSONObject().put("role", u.role)).put("other", new JSONObject().put("role", other.role));
        return ret(kind.equals("wx") ? 2005 : 2006, kind.equals("wx") ? "该微信已绑定其他账号" : "该抖音已绑定其他账号").put("data", data);
    }

    // keep "current": the logged-in account takes the third id; "other": the logged-in account is
    // deleted and the one holding the id stays (taking over the phone if it has none).
    private static JSONObject cover(String kind, Player u, String requestId, String keep) throws JSONException {
        String[] q = pending.get(requestId);
        need(q != null && q[0].equals(kind) && q[2].equals(u.uin), 3, "绑定请求已失效");
        need(keep.equals("current") || keep.equals("other"), 3, "参数错误");
        Player other = find(x -> x.uin.equals(q[3]));
        if (keep.equals("current")) {
            if (other != null) {
                other.third.remove(kind);
            }
            u.third.put(kind, q[1]);
        } else {
            if (other != null && other.mobile.isEmpty()) {
                other.mobile = u.mobile;
                other.passwd = u.passwd;
            }
            players.remove(u);
            tokens.values().removeIf(x -> x == u);
        }
        pending.remove(requestId);
        return ok().put("data", new JSONObject().put("keep", keep));
    }

    private static JSONObject realName(Player u, String name, String id, boolean nppa) throws JSONException {
        need(!u.verified || (nppa && !u.nppa), 31, "该用户已完成实名认证");
        need(name.matches("[\\u4e00-\\u9fa5·]{2,20}"), 33, "真实姓名格式错误");
        u.birth = need(birth(id), 34, "证件号码格式错误");
        u.verified = true;
        u.nppa |= nppa;
        u.realName = name;
        u.idCard = id;
        u.minor = age(u) < 18;
        return ok().put("is_not_adult", u.minor ? 1 : 0).put("is_can_login", canLogin(u));
    }

    // An 18-character id: 17 digits and a digit or X, the birth date at 7-14.
    private static LocalDate birth(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return null;
        }
        try {
            LocalDate d = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return d.isAfter(LocalDate.now(ZONE)) ? null : d;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // The minigame platform gives no birth date, only adult or not.
    private static int age(Player u) {
        return u.birth == null ? (u.minor ? 17 : 18) : Period.between(u.birth, LocalDate.now(ZONE)).getYears();
    }

    // Anti-addiction: not verified players get the guest time, minors the weekday or weekend time.
    private static int canLogin(Player u) throws JSONException {
        if (sw("fcm", 1) == 0 || (u.verified && !u.minor)) {
            return 1;
        }
        DayOfWeek d = LocalDate.now(ZONE).getDayOfWeek();
        String key = !u.verified ? "guest_total_time" : d == DayOfWeek.SATURDAY || d == DayOfWeek.SUNDAY
                ? "not_adult_holiday_online_time" : "not_adult_normal_online_time";
        return onlineToday(u) < fcmConfig().getJSONObject("data").getInt(key) ? 1 : 0;
    }

    private static JSONObject fcmConfig() throws JSONException {
        return cfg("guest_total_time", 3600, "not_adult_normal_online_time", 5400, "not_adult_holiday_online_time", 10800);
    }

    private static JSONObject createOrder(String path, Map<String, String> p) throws JSONException {
        Player u = need(find(x -> x.uin.equals(s(p, "uin"))), 12, "账号不存在");
        String id = s(p, "app_order_id");
        need(!id.isEmpty() && price(s(p, "price")) > 0, 3, "订单参数错误");
        need(!orders.containsKey(id) || !orders.get(id).paid, 1, "订单已支付");
        Order o = new Order();
        o.orderId = "DOD" + System.currentTimeMillis() + nextId++;
        o.uin = u.uin;
        o.price = price(s(p, "price"));
        orders.put(id, o);
        String sign = md5(o.orderId + "|" + o.price + "|" + s(p, "appid"));
        if (path.contains("/dy/")) {
            return ok().put("orderId", o.orderId).put("dyMgAppSign", sign);
        }
        if (path.contains("/alipay/")) {
            return ok().put("order_info", "app_id=" + s(p, "appid") + "&out_trade_no=" + o.orderId + "&total_amount=" + s(p, "price")
                    + "&subject=" + URLEncoder.encode(s(p, "product_name"), StandardCharsets.UTF_8) + "&sign=" + sign);
        }
        String nonce = hex(8), time = String.valueOf(now());
        return ok().put("order_info", new JSONObject().put("appid", s(p, "appid")).put("partnerid", "dod").put("prepayid", o.orderId)
                .put("noncestr", nonce).put("timestamp", time).put("package", "Sign=WXPay").put("sign", md5(sign + nonce + time)));
    }

    // Payment limits for minors: none under 8, single/monthly 50/200 under 16, 100/400 under 18.
    private static void canPay(Player u, double price) {
        if (sw("fcm", 1) == 0 || (u.verified && !u.minor)) {
            return;
        }
        need(u.verified, 1, "根据防沉迷规定，请先完成实名认证后再充值");
        int age = age(u);
        need(age >= 8, 1, "未满8周岁的用户无法充值");
        double single = age < 16 ? 50 : 100, month = age < 16 ? 200 : 400, paid = 0;
        for (Order o : orders.values()) {
            paid += o.paid && o.uin.equals(u.uin) && o.month.equals(YearMonth.now(ZONE)) ? o.price : 0;
        }
        need(price <= single, 1, "未成年人单次充值不能超过" + (int) single + "元");
        need(paid + price <= month, 1, "未成年人每月充值不能超过" + (int) month + "元");
    }

    private static String page(String path, Map<String, String> p) throws JSONException {
        if (path.equals("charge/wx/wx_create_order_h5_direct.php")) {
            String to;
            try {
                to = "weixin://wap/pay?prepayid=" + createOrder("charge/wx/", p).getJSONObject("order_info").getString("prepayid");
            } catch (Refused e) {
                to = base + "page/pay?dodret=" + e.reply.optInt("ret");
            }
            return "<html><body><script>location.href='" + to + "';</script></body></html>";
        }
        String name = path.substring("page/".length());
        if (name.equals("captcha")) {
            // The captcha page hands randstr/ticket to the SDK's jsBridge.
            return "<html><body><button id=\"ok\" onclick=\"jsBridge.getData(JSON.stringify({ret:0,randstr:'r'+Date.now(),"
                    + "ticket:'t'+Date.now()}))\">验证</button></body></html>";
        }
        return "<html><body><h3>" + name + "</h3></body></html>";
    }

    private static JSONObject login(Player u, String appid) throws JSONException {
        JSONObject r = ok().put("uin", u.uin).put("token", newToken(u)).put("create_time", u.created).put("login_time", now())
                .put("account_type", u.type).put("account_name", u.accountName).put("mobile", u.mobile)
                .put("realname", u.realName).put("idcard", u.idCard)
                .put("birthday", u.birth == null ? "" : u.birth.toString())
                .put("is_need_bind_mobile", u.mobile.isEmpty() ? 1 : 0)
                .put("is_need_verify_realname", u.verified ? 0 : 1)
                .put("is_no_adult", u.minor ? 1 : 0)
                .put("is_nppa_realname", u.nppa ? 1 : 0)
                .put("is_can_login", canLogin(u))
                .put("fcm", sw("fcm", 1))
                .put("daily_online_time", onlineToday(u))
                .put("need_active", sw("need_active", 0) == 1 && !u.activated.contains(appid) ? 1 : 0)
                .put("mobile_need_set_pwd", !u.mobile.isEmpty() && u.passwd.isEmpty() ? 1 : 0)
                .put("mobile_need_set_pwd_force", sw("force_set_pwd", 0) == 1 && !u.mobile.isEmpty() && u.passwd.isEmpty() ? 1 : 0)
                .put("un_block_time", u.unBlock);
        if (u.type == 3) {
            r.put("guest_account_pwd", u.passwd);
        }
        return r;
    }

    private static JSONObject cfg(Object... kv) throws JSONException {
        JSONObject data = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            data.put((String) kv[i], overrides.getOrDefault(kv[i], kv[i + 1]));
        }
        return ok().put("data", data);
    }

    private static int sw(String key, int def) {
        Object v = overrides.get(key);
        return v == null ? def : Integer.parseInt(v.toString());
    }

    private static Player newPlayer(int type, String mobile, String accountName) {
        Player u = new Player();
        u.uin = String.valueOf(nextUin++);
        u.type = type;
        u.mobile = mobile;
        u.accountName = accountName;
        players.add(u);
        return u;
    }

    private static String newToken(Player u) {
        String t = "tk" + hex(16);
        tokens.put(t, u);
        return t;
    }

    private static Player find(Predicate<Player> test) {
        for (Player u : players) {
            if (test.test(u)) {
                return u;
            }
        }
        return null;
    }

    private static void seedCodes() {
        for (int i = 0; i < 3; i++) {
            codes.add(hex(4).toUpperCase()); // 8 characters, as the activation screen takes
        }
    }

    private static int onlineToday(Player u) {
        return u.online.getOrDefault(today(), 0);
    }

    private static String today() {
        return LocalDate.now(ZONE).toString();
    }

    private static double price(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject ok() {
        return ret(0, "");
    }

    private static JSONObject ret(int ret, String info) {
        try {
            return new JSONObject().put("ret", ret).put("info", info);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String s(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // Keys and values are URL-decoded; a repeated key keeps its first value.
    private static void parseForm(String text, Map<String, String> into) {
        if (text == null) {
            return;
        }
        for (String kv : text.split("&")) {
            if (kv.isEmpty()) {
                continue;
            }
            int i = kv.indexOf('=');
            into.putIfAbsent(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
