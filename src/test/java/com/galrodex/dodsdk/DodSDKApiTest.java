/*
 * Drives each public DodSDKApi call the way a game would, on top of SdkTestBase, which inits the
 * SDK against BackendServer before every test and records the game's callbacks as strings. Most
 * tests first log a phone player in through the real login screens and drain the activities that
 * login started with lastStarted. They then make one API call and check the screen it starts, the
 * callback it adds, or the request BackendServer received. Tests that change static DodCoreConfig
 * fields restore them in a finally block, since those fields outlive the test.
 */
package com.galrodex.dodsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galrodex.backend.BackendServer;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.api.DodXWSDKHelper;
import com.galrodex.dodsdk.callback.DodRealNameCallback;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.view.activity.DodAccountActivity;
import com.galrodex.dodsdk.view.activity.DodCustomerActivity;
import com.galrodex.dodsdk.view.activity.DodLoginActivity;
import com.galrodex.dodsdk.view.activity.DodMysKeFuActivity;
import com.galrodex.dodsdk.view.activity.DodPayActivity;
import com.galrodex.dodsdk.view.activity.DodRealNameActivity;
import com.galrodex.dodsdk.view.fragment.DodAccountRealNameAgainFragment;
import com.galrodex.dodsdk.view.fragment.DodDeleteDeviceFragment;
import com.galrodex.dodsdk.view.fragment.DodFcmFullOnlineTimeFragment;
import com.qiyukf.unicorn.api.Unicorn;
import com.xuanwu.jiyansdk.GlobalAuthInfo;
import com.xuanwu.jiyansdk.utils.CompletionCallback;
import com.xuanwu.jiyansdk.utils.JiYanException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Each DodSDKApi job run as a game calls it, against the backend stand-in. */
public class DodSDKApiTest extends SdkTestBase {
    /**
     * Phone number the tests here register and log in with through logIn.
     */
    private static final String MOBILE = "13800000001";

    @Test
    public void initCallsBackAndAppliesTheServerConfigs() {
        // settle waits for the config fetches that init posted to the SDK thread, so the
        // DodCoreConfig values checked below are those the server sent.
        settle();
        // Only the init callback has fired so far; no login or pay callback yet.
        assertEquals("[initSuccess]", callbacks.toString());
        assertTrue(DodCoreConfig.LoginTypeMobile);
        assertEquals(3600, DodCoreConfig.guest_total_time);
        assertTrue(DodCoreConfig.KefuUrl.endsWith("page/kefu"));
        assertTrue(DodCoreConfig.XieyiUrl.endsWith("page/xieyi"));
    }

    @Test
    public void loginOpensTheLoginScreenAndEndsInTheLoginCallback() throws Exception {
        // logIn registers the player, drives the password login screens and waits for the
        // loginSuccess callback carrying the uin BackendServer assigned.
        String uin = logIn(MOBILE);
        // Index 1 because index 0 holds the initSuccess added during setup.
        assertEquals("loginSuccess:" + uin, callbacks.get(1));
        assertTrue(DodUserManager.getInstance().isLogined());
    }

    @Test
    public void accountCentreOfALoggedOutGameOpensTheLoginScreen() throws Exception {
        // No login has happened, so the account centre call is routed to the login screen instead.
        DodSDKApi.showAccountCenter(game);
        assertEquals(DodLoginActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void accountCentreOfALoggedInPlayerOpensTheAccountScreen() throws Exception {
        logIn(MOBILE);
        // Drains the activities login started, so the next lastStarted sees only what
        // showAccountCenter starts.
        lastStarted();
        DodSDKApi.showAccountCenter(game);
        assertEquals(DodAccountActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void payOpensThePayScreenWithTheOrderAndEndsInThePayCallback() throws Exception {
        // Turns the server's fcm config off so the pay screen opens with its channels, rather than
        // the tip panel DodSDKRulesTest sees for the same order under the default config.
        BackendServer.config("fcm", 0);
        logIn(MOBILE);
        lastStarted();
        DodSDKApi.pay(game, order("G1", "6"));
        // The fields of order("G1", "6") travel as extras: product_id is "p" plus the price, so
        // "p6".
        Intent intent = lastStarted();
        assertEquals(DodPayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("G1", intent.getStringExtra("app_order_id "));
        assertEquals("p6", intent.getStringExtra("product_id"));
        assertEquals("6", intent.getStringExtra("price"));
        assertEquals("gems", intent.getStringExtra("product_name"));
        assertEquals("x1", intent.getStringExtra("extra_info"));

        // Makes the Alipay PayTask answer paid; startSdk sets it back to unpaid before every test.
        PayTask.setPaid(true);
        DodPayActivity screen = open(DodPayActivity.class, intent);
        // Tapping the Alipay button creates the order at BackendServer and hands it to PayTask,
        // whose answer ends in the pay callback.
        click(screen, "dod_payment_bt_zfb");
        // callbacks hold initSuccess and loginSuccess at 0 and 1, so a third entry is the pay
        // result.
        waitUntil(() -> callbacks.size() > 2);
        // The success string carries the paid amount, here total_amount=6 from the order's price.
        assertTrue(callbacks.get(2), callbacks.get(2).startsWith("paySuccess:") && callbacks.get(2).contains("total_amount=6"));
        assertEquals("p6", BackendServer.lastRequest("charge/alipay/alipay_create_order.php").get("productid"));
    }

    @Test
    public void logoutCallsBackAndClearsTheCachedToken() throws Exception {
        logIn(MOBILE);
        // Login stored a non-empty token in the SDK's shared preferences.
        assertFalse(DodCache.getInstance().getDodSharedPreferences().getString("token", "").isEmpty());
        DodSDKApi.logout();
        assertEquals("logout", callbacks.get(callbacks.size() - 1));
        // Logout overwrites the token with an empty string rather than removing the key, so the
        // null default is not returned.
        assertEquals("", DodCache.getInstance().getDodSharedPreferences().getString("token", null));
        assertFalse(DodUserManager.getInstance().isLogined());
    }

    @Test
    public void freeAllMakesLaterCallsThrow() throws Exception {
        // freeAll reports true; afterwards the SDK counts as not inited.
        assertTrue(DodSDKApi.freeAll());
        // Both calls throw IllegalStateException instead of opening a screen or calling back.
        assertThrows(IllegalStateException.class, () -> DodSDKApi.login(game, null));
        assertThrows(IllegalStateException.class, () -> DodSDKApi.pay(game, order("G2", "1")));
    }

    @Test
    public void freeAllFinishesEveryOpenSdkScreen() throws Exception {
        BackendServer.config("fcm", 0);
        logIn(MOBILE);
        lastStarted();
        // The player leaves the account centre with back once, then opens it again and pays.
        DodSDKApi.showAccountCenter(game);
        // Back closes the first account centre; the next open destroys it as a finished screen.
        open(DodAccountActivity.class, lastStarted()).onBackPressed();
        // later sleeps past the SDK's 2 s guard against double taps, so the next showAccountCenter
        // does not fall inside it.
        later();
        DodSDKApi.showAccountCenter(game);
        Activity centre = open(DodAccountActivity.class, lastStarted());
        later();
        DodSDKApi.pay(game, order("G3", "6"));
        Activity pay = open(DodPayActivity.class, lastStarted());
        // Both screens are still open here; freeAll must finish each of them, not only the most
        // recent.
        assertTrue(DodSDKApi.freeAll());
        assertTrue(centre.isFinishing());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void eventReportReachesTheServer() throws Exception {
        // The phone is on LTE.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // The report goes out after a random delay, so runClockUntil advances the looper clock
        // instead of sleeping. The event must carry its name, a dod_appid ending in "_1001" for
        // APP_ID, and network_type "4G" derived from the LTE network set above.
        DodSDKApi.shushuDataReport("game_stage_clear");
        runClockUntil(() -> BackendServer.events().stream().anyMatch(e -> "game_stage_clear".equals(e.optString("#event_name"))
                && e.optJSONObject("properties").optString("dod_appid").endsWith("_" + APP_ID) && "4G".equals(e.optString("network_type"))));
    }

    @Test
    public void submittedRoleGoesWithTheCustomerServicePage() {
        // settle first, so init's config fetch cannot overwrite MysKefuUrl after it is cleared
        // below.
        settle();
        String mys = DodCoreConfig.MysKefuUrl;
        // With MysKefuUrl empty and qiyu_Kefu_enable at its default, showKeFuView opens
        // DodCustomerActivity, as customerServiceRoutesByConfig shows.
        DodCoreConfig.MysKefuUrl = "";
        try {
            DodSDKApi.submitRoleInfo("R7", "Hero", "Zone 1", "30", "999", "s1", true);
            DodSDKApi.showKeFuView(game);
            // next waits for the activity to be started; loadedUrl then reads the URL its WebView
            // loaded.
            String url = loadedUrl(next(DodCustomerActivity.class));
            // The submitted role appears as query parameters, with the space in "Zone 1" encoded
            // as %20.
            assertTrue(url, url.contains("roleid=R7&rolename=Hero&worldid=Zone%201"));
        } finally {
            DodCoreConfig.MysKefuUrl = mys;
        }
    }

    @Test
    public void enterGameRoleIsReportedToTheServer() {
        // These arguments reach the report as role_id "R8", role_level "12" and server_name "Zone
        // 2"; await runs the clock because reports go out after a delay.
        DodSDKApi.submitRoleInfoXH("R8", "Mage", "12", "s2", "Zone 2", "0", 2);
        Map<String, String> report = await("data_report/report_role_info.php");
        assertEquals("R8", report.get("role_id"));
        assertEquals("12", report.get("role_level"));
        assertEquals("Zone 2", report.get("server_name"));
    }

    @Test
    public void resumeOfAnFcmPlayerWithoutRealNameOpensTheOnlineTimeScreen() throws Exception {
        logIn(MOBILE);
        lastStarted();
        // After login without real name, resuming the game opens the real-name host with the
        // online-time fragment named in its uiname extra.
        DodSDKApi.onResume(game);
        Intent intent = lastStarted();
        assertEquals(DodRealNameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(DodFcmFullOnlineTimeFragment.class.getName(), intent.getStringExtra("uiname"));
        // The player still has time: the tip asks for real name and says nothing of time used up.
        assertTrue(DodUserManager.getInstance().hasOnlineTime());
        // The tip text is read from dod_content_tv on the opened screen.
        String tip = ((TextView) view(open(DodRealNameActivity.class, intent), "dod_content_tv")).getText().toString();
        assertTrue(tip, tip.contains("实名认证") && !tip.contains("用完"));
    }

    @Test
    public void destroyReportsTheLogoutToNppa() throws Exception {
        logIn(MOBILE);
        String token = DodUserManager.getInstance().getToken();
        int nppa = DodCoreConfig.nppa_real_name;
        // Forced to 1 so onDestroy sends the NPPA logout report; the old value is restored in
        // finally.
        DodCoreConfig.nppa_real_name = 1;
        try {
            DodSDKApi.onDestroy(game);
            Map<String, String> report = await("login/login_nppa_update_loginout.php");
            // The report carries behavior_type "0" and the token of the player who was logged in.
            assertEquals("0", report.get("behavior_type"));
            assertEquals(token, report.get("token"));
        } finally {
            DodCoreConfig.nppa_real_name = nppa;
        }
    }

    @Test
    public void bindPhoneCheckGivesTheBoundPhoneOrOpensTheAccountCentre() throws Exception {
        logIn(MOBILE);
        lastStarted();
        // A logged-in player with a bound phone gets the number back, and no screen opens.
        assertEquals(MOBILE, DodSDKApi.checkBindMob(false, false));
        assertNull(nextStarted());
        DodSDKApi.logout();
        // After logout there is no bound phone: with these arguments the call returns "" and opens
        // the login screen.
        assertEquals("", DodSDKApi.checkBindMob(true, false));
        assertEquals(DodLoginActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void deleteDeviceNeedsABoundPhoneThenOpensItsScreen() throws Exception {
        // Without a logged-in player who has a bound phone, only a toast appears and nothing
        // starts.
        DodSDKApi.showDeleteDeviceView(game);
        assertEquals(text("dod_delete_device_bind_phone_tips"), lastToast());
        assertNull(nextStarted());

        logIn(MOBILE);
        lastStarted();
        DodSDKApi.showDeleteDeviceView(game);
        Intent intent = lastStarted();
        assertEquals(DodDeleteDeviceFragment.class.getName(), intent.getStringExtra("uiname"));
        // DodLoginActivity hosts the delete-device fragment, which it picks by the uiname extra.
        Activity screen = open(DodLoginActivity.class, intent);
        assertTrue(shown(screen, DodDeleteDeviceFragment.class));
    }

    /** What the listener set with DodSDKApi.setRealNameListen hears: "ok" or "fail:<info>". */
    private static List<String> listenRealName() {
        // The list is returned empty and filled later as the SDK calls back, so callers wait on
        // it. Register before logIn so replies to the login's real-name form are heard.
        List<String> heard = new ArrayList<>();
        DodSDKApi.setRealNameListen(new DodRealNameCallback() {
            @Override
            public void onRealNameSuccess(String info) {
                heard.add("ok");
            }

            @Override
            public void onRealNameFailure(String info) {
                heard.add("fail:" + info);
            }
        });
        return heard;
    }

    @Test
    public void realNameListenerHearsTheRealNameReply() throws Exception {
        List<String> heard = listenRealName();
        logIn(MOBILE);
        Intent intent = lastStarted();
        // A newly registered player has no real name, so login ends on the real-name form.
        assertEquals(DodAccountRealNameAgainFragment.class.getName(), intent.getStringExtra("uiname"));
        Activity screen = open(DodRealNameActivity.class, intent);
        submitRealName(screen, "张三", "110101199001011237");
        waitUntil(() -> !heard.isEmpty());
        assertEquals("[ok]", heard.toString());
    }

    @Test
    public void aRefusedNppaRealNameIsHeardAsAFailure() throws Exception {
        // The server's NPPA real-name setting is picked up only by a fresh init, hence
        // restartGame.
        BackendServer.config("nppa_real_name", 1);
        restartGame();
        List<String> heard = listenRealName();
        logIn(MOBILE);
        Activity screen = open(DodRealNameActivity.class, lastStarted());
        // Month 13: the server refuses the ID number.
        submitRealName(screen, "张三", "110101199013011237");
        waitUntil(() -> !heard.isEmpty());
        // The failure carries the server's own message as info.
        assertEquals("[fail:证件号码格式错误]", heard.toString());
        // The refused name is not stored on the user, and the form stays open for another try.
        assertFalse("张三".equals(DodUserManager.getInstance().getCertificName()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void customerServiceRoutesByConfig() {
        settle();
        // Both fields are saved so the finally block can restore them for later tests.
        String mys = DodCoreConfig.MysKefuUrl;
        int qiyu = DodCoreConfig.qiyu_Kefu_enable;
        try {
            // With the server's MysKefuUrl set, the dedicated customer-service activity opens.
            DodSDKApi.showKeFuView(game);
            assertEquals(DodMysKeFuActivity.class.getName(), lastStarted().getComponent().getClassName());

            DodCoreConfig.MysKefuUrl = "";
            DodCoreConfig.qiyu_Kefu_enable = 1;
            // Cleared so the assertion below proves this call reached Unicorn.
            Unicorn.lastServiceSource = null;
            DodSDKApi.showKeFuView(game);
            assertNotNull(Unicorn.lastServiceSource);
            // The qiyu route opens the chat through Unicorn and starts no activity of the SDK's
            // own.
            assertNull(nextStarted());

            DodCoreConfig.qiyu_Kefu_enable = 0;
            DodSDKApi.showKeFuView(game);
            // With neither route chosen, the SDK's web customer page opens.
            assertEquals(DodCustomerActivity.class.getName(), lastStarted().getComponent().getClassName());
        } finally {
            DodCoreConfig.MysKefuUrl = mys;
            DodCoreConfig.qiyu_Kefu_enable = qiyu;
        }
    }

    @Test
    public void unreadCountReachesTheListener() {
        List<Integer> counts = new ArrayList<>();
        // Each count Unicorn reports is passed to the listener, including a drop back to 0.
        DodSDKApi.setUnreadCountChangeListen(counts::add);
        Unicorn.setUnreadCount(3);
        assertTrue(counts.contains(3));
        Unicorn.setUnreadCount(0);
        assertEquals(0, (int) counts.get(counts.size() - 1));
    }

    @Test
    public void appInitStartsJiYanAndTheChatService() throws Exception {
        // mJYInitSucess is a static flag; it is reset by reflection so the status check below
        // reflects this QiYuInit call alone.
        Field jyInit = DodXWSDKHelper.class.getDeclaredField("mJYInitSucess");
        jyInit.setAccessible(true);
        jyInit.set(null, false);
        // Cleared so the app key checked below was set by this call.
        Unicorn.initAppKey = null;
        // QiYuInit sets JYAppId, which startSdk left empty, inits JiYan, and hands Unicorn this
        // app's key.
        DodSDKApi.QiYuInit(RuntimeEnvironment.getApplication());
        assertEquals("jy_app_1001", DodCoreConfig.JYAppId);
        assertTrue(DodXWSDKHelper.getInstance().getJYInitStatus());
        assertEquals("qiyu_app_1001", Unicorn.initAppKey);
        // the helper's one-click login hands the carrier's token on to its caller
        List<Object> token = new ArrayList<>();
        DodXWSDKHelper.oneClickLogin(new CompletionCallback() {
            @Override
            public <T> void handler(T data, JiYanException e) {
                token.add(e == null ? data : e.getMsg());
            }
        });
        // The callback arrives through the main looper, so idle runs it.
        idle();
        assertEquals(1, token.size());
        // The handler got the carrier token as data, and GlobalAuthInfo holds that token with the
        // "ac_" prefix as its auth code.
        assertEquals("ac_" + token.get(0), GlobalAuthInfo.getAuthCode());
    }

    // ---- helpers ----

    private static String loadedUrl(Activity screen) {
        // Searches the whole window, since the WebView may sit inside fragment containers.
        WebView web = find(screen.getWindow().getDecorView(), WebView.class);
        assertNotNull("no web view", web);
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Depth-first search, checking a parent before its children, that returns the first match, or
     * null when no view of the type exists.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
