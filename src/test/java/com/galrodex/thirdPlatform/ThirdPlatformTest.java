/*
 * Drives the channel bridge the way the game does, through PlatformInterface's static entry
 * points, and checks what reaches the game, the backend and each tracker. The game engine and
 * every tracker here record calls in static lists, such as UnityPlayer.messages,
 * XHHttpClient.requests and the events lists, and the @Before method empties them so each test
 * sees only its own records. A test first calls start to init and wait for the login config,
 * optionally logs in, then pushes game messages through DealMessage or lifecycle calls. It reads
 * the results back with last and xh, while BackendServer supplies config values and records
 * requests.
 */
package com.galrodex.thirdPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.dmlt.tracking.sdk.Tracking;
import com.galrodex.backend.BackendServer;
import com.galrodex.dodsdk.DodSDKApi;
import com.galrodex.dodsdk.SdkTestBase;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.util.ConstantsRoleInfo;
import com.galrodex.dodsdk.view.activity.DodPayActivity;
import com.galrodex.platform.PlatformInterface;
import com.qiyukf.unicorn.api.Unicorn;
import com.qq.gdt.action.GDTAction;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import xh.jh.base.http.XHHttpClient;
import xh.jh.base.tj.JHAliTj;

/** The channel bridge as the game drives it through PlatformInterface. */
public class ThirdPlatformTest extends SdkTestBase {

    /**
     * The recorders are static and outlive each test, so without clearing them a contains or size
     * check could pass on an event left by an earlier test.
     */
    @Before
    public void clearRecords() {
        UnityPlayer.messages.clear();
        XHHttpClient.requests.clear();
        JHAliTj.events.clear();
        GDTAction.events.clear();
        AppLog.events.clear();
        BaiduAction.events.clear();
        Tracking.events.clear();
    }

    private void start() {
        // Reset first so the wait below watches this init's config load and not a flag an earlier
        // test left true.
        DodCoreConfig.LoginConfigInitSuccess = false;
        PlatformInterface.initWithInstance(game, null);
        waitUntil(() -> DodCoreConfig.LoginConfigInitSuccess);
        // Idles the main looper for half a second so work that init posts with a delay has run
        // before any assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The last message the platform sent the game under this method, or null. */
    static String last(String method) {
        String found = null;
        // Iterates over a copy because platform threads may append messages while the loop runs.
        // Each record is [game object, method, argument], and records for other objects are
        // skipped. A later match overwrites found, so the newest message wins.
        for (String[] m : new ArrayList<>(UnityPlayer.messages)) {
            if (PlatformInterface.GAME_OBJECT.equals(m[0]) && method.equals(m[1])) {
                found = m[2];
            }
        }
        return found;
    }

    /** Bodies of the XH reports posted to this path, e.g. "/api/report/pay". */
    static List<Map<String, Object>> xh(String path) {
        List<Map<String, Object>> out = new ArrayList<>();
        // Matches on the URL suffix, so the same path under any host counts. The list keeps
        // posting order and is empty when nothing matched.
        for (XHHttpClient.Request r : new ArrayList<>(XHHttpClient.requests)) {
            if (r.url.endsWith(path)) {
                out.add(r.body);
            }
        }
        return out;
    }

    /** A registered phone player logs in with the password on the screen the platform's login opens. */
    private String login() {
        BackendServer.config("fcm", 0);
        // The player is registered on the backend before login so the password entered below is
        // accepted; the returned uin is what the login reply must carry.
        String uin = BackendServer.addPlayer("13900000007", PASSWD);
        // login returns 1 once it has opened its screen, and enterPassword then fills in that
        // screen.
        assertEquals(1, PlatformInterface.login());
        enterPassword("13900000007", PASSWD);
        waitUntil(() -> last("onLoginSuccess") != null);
        // Without this, a later next(...) call could pick up a screen that the login opened
        // instead of the one the test opens itself.
        shadowOf(game.getApplication()).clearNextStartedActivities(); // screens the login opened after it (real name)
        return uin;
    }

    @Test
    public void initStartsTrackersXhAndAsksForTheQuickAppConfig() throws Exception {
        start();
        // The quick-app config request leaves init asynchronously, so the test waits for it before
        // reading its appid.
        waitUntil(() -> BackendServer.lastRequest("v2/ad-notify/config") != null);
        assertEquals("1001", BackendServer.lastRequest("v2/ad-notify/config").get("appid"));
        assertTrue(GDTAction.events.contains("init 1110001"));
        assertTrue(GDTAction.events.contains("START_APP"));
        assertTrue(AppLog.events.contains("init 1001 official"));
        assertTrue(JHAliTj.events.contains("init"));

        // The act report is posted after a delay, so three seconds of looper time pass before
        // counting, and exactly one report is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, xh("/api/report/act").size());
        // The unread count reaches the game as JSON whose count is a string, "2", not a number.
        Unicorn.setUnreadCount(2);
        assertEquals("{\"counts\":\"2\"}", last("GetUnReadMessage"));
    }

    @Test
    public void loginReachesTheGameAndXh() throws Exception {
        start();
        String uin = login();
        JSONObject user = new JSONObject(last("onLoginSuccess"));
        assertEquals("1001", user.getString("appid"));
        assertEquals("1001", user.getString("gameid"));
        assertEquals(uin, user.getString("uin"));
        assertFalse(user.getString("token").isEmpty());
        // The login report is posted in the background, so the test polls until one report carries
        // this uin as user_id.
        waitUntil(() -> xh("/api/report/login").stream().anyMatch(body -> uin.equals(body.get("user_id"))));
    }

    @Test
    public void logoutReachesTheGame() {
        start();
        login();
        DodSDKApi.submitRoleInfo("r1", "Hero", "S1", "12", "500", "s1", true);
        PlatformInterface.GameToPlatformLogout();
        idle();
        // Logout reaches the game with an empty string as its argument, and the JHAliTj recorder
        // logs the logout report.
        assertEquals("", last("PlatformToGameLogout"));
        assertTrue(JHAliTj.events.contains("handle_report_logout"));
    }

    @Test
    public void paidOrderReachesTheGame() {
        start();
        login();
        // With the paid flag set, pressing the dod_payment_bt_zfb button on the pay screen is
        // expected to end in onPaySuccess. The Alipay order request must carry the game's own
        // order id, order-1.
        PayTask.setPaid(true);
        PlatformInterface.doSdkPay("g1", "Gem", "", 1, 6f, "order-1");
        click(next(DodPayActivity.class), "dod_payment_bt_zfb");
        waitUntil(() -> last("onPaySuccess") != null);
        assertEquals("order-1", BackendServer.lastRequest("charge/alipay/alipay_create_order.php").get("app_order_id"));
    }

    @Test
    public void exitIsConfirmedToTheGame() {
        start();
        // exitGame needs no login: it returns 1 and confirms to the game at once with the string
        // "true".
        assertEquals(1, PlatformInterface.exitGame());
        assertEquals("true", last("OnPlatformExit"));
    }

    @Test
    public void roleMessagesReachCustomerServiceAndXh() throws Exception {
        // Customer service is switched on in the backend config before start so that init reads
        // it.
        BackendServer.config("qiyu_Kefu_enable", 1);
        start();
        String uin = login();
        DodSDKApi.submitRoleInfo("r1", "Hero", "S1", "12", "500", "s1", false);
        // The messages are sent in this order: codes 12 and 11, then 1000 with LevelIdProgress,
        // then 10, then 1000 with BindPhoneNum. The test expects role entry, a role_create report
        // for r1, the level 3-7 and the value 9999 in the customer-service user data, and a
        // bind-phone reply carrying PhoneNum.
        PlatformInterface.DealMessage(12, "");
        PlatformInterface.DealMessage(11, "");
        PlatformInterface.DealMessage(1000, "{\"CustomDataType\":\"LevelIdProgress\",\"CustomDataValue\":\"3-7\"}");
        PlatformInterface.DealMessage(10, "9999");
        PlatformInterface.DealMessage(1000, "{\"CustomDataType\":\"BindPhoneNum\",\"ShowSDKUI\":\"0\",\"IsReBind\":\"0\"}");

        assertTrue(ConstantsRoleInfo.IsEnterGame);
        Map<String, Object> role = xh("/api/report/role_create").get(0);
        assertEquals("r1", role.get("role_id"));
        assertEquals(uin, role.get("user_id"));
        String agentSees = Unicorn.getUserInfo().data;
        // The agent's data is also the failure message, so a mismatch shows what was actually
        // sent.
        assertTrue(agentSees, agentSees.contains("3-7") && agentSees.contains("9999") && agentSees.contains("创角"));
        assertTrue(new JSONObject(last("OnShowBindPhoneNumReward")).has("PhoneNum"));
    }

    @Test
    public void payMessageReachesAttributionAndXh() throws Exception {
        start();
        // Code 18 carries a purchase. Price "6" reaches GDT and Baidu as 600 (6 × 100), AppLog as
        // 6, and XH and JHAliTj as "6" with the order id o1.
        PlatformInterface.DealMessage(18, "{\"Price\":\"6\",\"GoodID\":\"g1\",\"GoodName\":\"Gem\",\"OrderID\":\"o1\"}");
        idle();
        assertTrue(GDTAction.events.contains("PURCHASE {\"value\":600}"));
        assertTrue(BaiduAction.events.contains("PURCHASE {\"purchase_money\":600}"));
        assertTrue(AppLog.events.contains("purchase 6 true"));
        Map<String, Object> pay = xh("/api/report/pay").get(0);
        assertEquals("o1", pay.get("trade_no"));
        assertEquals("6", pay.get("amount"));
        assertTrue(JHAliTj.events.contains("pay o1 6"));
    }

    @Test
    public void firstAuthIsReportedAsRegisterAndLaterAuthsAreNot() throws Exception {
        start();
        Thread.sleep(1000); // XH takes one register a second; an earlier test's may share this one
        String auth = "{\"channelname\":\"dod\",\"createtime\":\"1700000000\",\"authtime\":1700000000}";
        // Two auth messages share createtime 1700000000, and the second's authtime is 900 seconds
        // later. Only one register may reach XH, Baidu and GDT, and AppLog records the first
        // message's text with true.
        PlatformInterface.DealMessage(20, auth);
        PlatformInterface.DealMessage(20, "{\"channelname\":\"dod\",\"createtime\":\"1700000000\",\"authtime\":1700000900}");
        assertEquals(1, xh("/api/report/reg").size());
        assertEquals(1, BaiduAction.events.stream().filter("REGISTER"::equals).count());
        assertEquals(1, GDTAction.events.stream().filter("REGISTER"::equals).count());
        assertTrue(AppLog.events.contains("register " + auth + " true"));
    }

    @Test
    public void lifecycleAsksForThePhonePermissionAndHandsTheResultToBaidu() {
        start();
        // Without READ_PHONE_STATE, onResume asks for it with request code 1024 and reports resume
        // to AppLog.
        PlatformInterface.getPlatform().onResume();
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(1024, asked.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        assertTrue(AppLog.events.contains("resume"));

        // -1 is PackageManager.PERMISSION_DENIED, and Baidu receives the code, permissions and
        // results unchanged, as its recorded text shows.
        PlatformInterface.getPlatform().onRequestPermissionsResult(1024, asked.requestedPermissions, new int[]{-1});
        assertTrue(BaiduAction.events.contains("permissions 1024 [android.permission.READ_PHONE_STATE] [-1]"));
        PlatformInterface.getPlatform().onPause();
        assertTrue(AppLog.events.contains("pause"));
        PlatformInterface.getPlatform().onResume(); // the refusal closed the dialog: not asked again
        assertSame(asked, shadowOf(game).getLastRequestedPermission());

        // Once the permission is granted, onResume asks for nothing and GDT records only
        // START_APP.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        GDTAction.events.clear();
        PlatformInterface.getPlatform().onResume();
        assertEquals("[START_APP]", GDTAction.events.toString());
    }

    // Rules the attribution reports rest on

    @Test
    public void installDrawnOutOfChargeReportsKeepsOnlyGdt() {
        // disable is set to 1 in dod_ap_report before start so that init reads it. A purchase then
        // still reaches GDT, but Tracking records nothing and AppLog no purchase.
        game.getSharedPreferences("dod_ap_report", Context.MODE_PRIVATE).edit().putInt("disable", 1).commit();
        start();
        PlatformInterface.DealMessage(18, "{\"Price\":\"6\",\"GoodID\":\"g1\",\"GoodName\":\"Gem\",\"OrderID\":\"o2\"}");
        idle();
        assertTrue(GDTAction.events.contains("PURCHASE {\"value\":600}"));
        assertTrue(Tracking.events.isEmpty());
        assertFalse(AppLog.events.contains("purchase 6 true"));
    }

    @Test
    public void decimalPriceIsAskedAboutInWholeYuan() {
        start();
        // A price of 6.5 must reach both Tracking's odds check and AppLog as the whole number 6.
        PlatformInterface.DealMessage(18, "{\"Price\":\"6.5\",\"GoodID\":\"g1\",\"GoodName\":\"Gem\",\"OrderID\":\"o3\"}");
        idle();
        assertTrue(Tracking.events.contains("odds 6"));
        assertTrue(AppLog.events.contains("purchase 6 true"));
    }

    @Test
    public void gameWithoutMetaDataStartsWithAppLogOff() {
        // With the package metaData cleared before init, AppLog must record nothing at all, not
        // even its init.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = null;
        PlatformInterface.initWithInstance(game, null);
        assertTrue(AppLog.events.isEmpty());
    }
}
