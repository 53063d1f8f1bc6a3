/*
 * Checks the rules under the DodSDKApi calls, reaching them through the public API or
 * DodSdkErrorDefine. Login opens only once the login config is loaded, and only with a risk-SDK
 * token when the config asks for one. Play time follows the server's guest and minor limits, error
 * codes map to string resources unless the server sends its own text, and pay goes to the tip
 * panel, a channel or the minigame SDK by login state, server config and manifest metadata. Tests
 * that change static DodCoreConfig fields or metadata put them back in finally blocks.
 */
package com.galrodex.dodsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bytedance.minigame.transfer.sdk.api.MinigameSDK;
import com.galrodex.backend.BackendServer;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodSdkErrorDefine;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.view.activity.DodFcmActivity;
import com.galrodex.dodsdk.view.activity.DodLoginActivity;
import com.galrodex.dodsdk.view.activity.DodPayActivity;
import com.galrodex.dodsdk.view.activity.DodRealNameActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;

/** The rules the DodSDKApi jobs rest on: the config gate, play-time rules, error messages, pay routing. */
public class DodSDKRulesTest extends SdkTestBase {
    // ---- config gate ----

    @Test
    public void loginAndAccountCentreWaitForTheLoginConfig() throws Exception {
        // settle lets init's config fetch finish first, so it cannot set the flag back to true
        // right after the next line clears it.
        settle();
        DodCoreConfig.LoginConfigInitSuccess = false;
        // With the flag false, both calls only toast the init-in-progress message.
        DodSDKApi.showAccountCenter(game);
        assertEquals(text("dod_initing_login_fail_tips"), lastToast());
        // Reset so the next assertion sees the toast from login, not the one left by
        // showAccountCenter.
        ShadowToast.reset();
        DodSDKApi.login(game, "p");
        assertEquals(text("dod_initing_login_fail_tips"), lastToast());
        assertNull(nextStarted());
        // The refused login gave the game no login callback.
        assertEquals("[initSuccess]", callbacks.toString());
        // the refused login fetched the config again; the game's next call opens the login screen
        waitUntil(() -> DodCoreConfig.LoginConfigInitSuccess);
        DodSDKApi.login(game, "p");
        assertEquals(DodLoginActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void withHaveTDSDKLoginNeedsTheRiskToken() throws Exception {
        settle();
        // TDInitSuccess is saved so finally can restore it.
        boolean tdInit = DodCoreConfig.TDInitSuccess;
        try {
            DodCoreConfig.HaveTDSDK = 1;
            DodCoreConfig.TDInitSuccess = false;
            DodSDKApi.login(game, "p");
            // With the risk SDK required but not inited, login toasts the missing-param message
            // and opens nothing.
            assertEquals(text("dod_initing_get_param_login_fail_tips"), lastToast());
            assertNull(nextStarted());
            // a login config that asks for the risk SDK starts it; its token lets login through
            BackendServer.config("HaveTDSDK", 1);
            // Clearing the flag makes the next login fetch the config again, now with HaveTDSDK 1
            // from the server, which starts the risk SDK.
            DodCoreConfig.LoginConfigInitSuccess = false;
            DodSDKApi.login(game, "p");
            waitUntil(() -> DodCoreConfig.LoginConfigInitSuccess);
            assertTrue(DodCoreConfig.TDInitSuccess);
            DodSDKApi.login(game, "p");
            assertEquals(DodLoginActivity.class.getName(), lastStarted().getComponent().getClassName());
        } finally {
            DodCoreConfig.HaveTDSDK = 0;
            DodCoreConfig.TDInitSuccess = tdInit;
        }
    }

    // ---- play-time (FCM) rules ----

    @Test
    public void isCanLoginZeroKeepsTheLoginFromTheGame() throws Exception {
        settle();
        // A guest time of 0 leaves a player without real name no play time at all.
        BackendServer.config("guest_total_time", 0);
        BackendServer.addPlayer("13800000011", PASSWD);
        try {
            DodSDKApi.login(game, "p");
            enterPassword("13800000011", PASSWD);
            waitUntil(() -> DodUserManager.getInstance().isLogined());
            // settle and idle let the SDK thread and the main looper finish handling the login
            // reply before the checks.
            settle();
            idle();
            // The server answered is_can_login 0, so the SDK withholds loginSuccess although
            // isLogined is true.
            assertEquals(0, DodCoreConfig.is_can_login);
            assertFalse(DodUserManager.getInstance().hasOnlineTime());
            assertEquals("[initSuccess]", callbacks.toString());
        } finally {
            // Restored to 1 because the static value would otherwise carry into later tests.
            DodCoreConfig.is_can_login = 1;
        }
    }

    @Test
    public void aPlayerWithoutRealNameGetsTheGuestTimeLessWhatWasPlayedToday() throws Exception {
        logIn("13800000012");
        lastStarted();
        // onRestart starts the FCM activity, and the left time is the full guest time because
        // nothing was played today.
        DodSDKApi.onRestart(game);
        assertEquals(DodCoreConfig.guest_total_time, DodUserManager.getInstance().getLeftGameTime());
        assertEquals(DodFcmActivity.class.getName(), lastStarted().getComponent().getClassName());
        // one minute of play: counted down here and reported; the server's total gives the rest
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("60", await("login/login_update_online_time.php").get("onlinetime"));
        idle();
        // After the server's reply, the left time is the total less the 60 s played, e.g. 3600 -
        // 60 = 3540 with the guest_total_time seen in DodSDKApiTest.
        assertEquals(DodCoreConfig.guest_total_time - 60, DodUserManager.getInstance().getLeftGameTime());
    }

    @Test
    public void aRealNamedMinorGetsTheMinorTimeOfTheDay() throws Exception {
        logIn("13800000013");
        Activity screen = open(DodRealNameActivity.class, lastStarted());
        // The form gets an ID number that the SDK takes as a minor's.
        submitRealName(screen, "李四", "110101201501011234");
        // getNeedSetReal turning false marks that the real name was accepted.
        waitUntil(() -> !DodUserManager.getInstance().getNeedSetReal());
        settle();
        idle();
        DayOfWeek day = LocalDate.now().getDayOfWeek();
        // Weekend days get the holiday limit and other days the normal one, matching the SDK's
        // choice for today.
        int minorTime = day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY
                ? DodCoreConfig.not_adult_holiday_online_time : DodCoreConfig.not_adult_normal_online_time;
        assertTrue(DodUserManager.getInstance().getIsNotAdult());
        assertEquals(minorTime, DodUserManager.getInstance().getLeftGameTime());
    }

    // ---- error-code messages ----

    @Test
    public void serverCodesShowTheirMessagesAndAServerInfoWins() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Indexed by code, so names[5] is the resource shown for code 5. Entry 0 is never read,
        // and a null entry means the code shows no toast, which lastToast reports as "null".
        String[] names = {null, "dod_login_db_error", "dod_login_db_error", "dod_login_input_error",
                "dod_login_create_account_err", "dod_login_blocked", "dod_login_guest_account_not_found", null,
                "dod_mobile_phone_num_invalid", "dod_login_send_sms_failed", "dod_login_sms_code_verify_failed",
                "dod_login_system_err", "dod_login_account_not_found", "dod_login_token_verify_failed", null,
                "dod_login_user_name_format_err", "dod_login_account_already_exit", "dod_valid_pass",
                "dod_login_password_not_set", "LoginPasswordVerifyFailed", "dod_login_bind_mobile_already_exist",
                "DODSDK_LOGIN_ACTIVE_SEQ_NOT_EXIST", "DODSDK_LOGIN_ACTIVE_SEQ_ALREADY_USED",
                "DODSDK_LOGIN_ACTIVE_SEQ_ALREADY_EXPIRE", "DODSDK_LOGIN_MOD_ACCOUNT_MOBILE_FAILED",
                "dod_sdk_find_pwd_not_bind_mobile", "dod_bind_mobile_input_error",
                "DODSDK_LOGIN_ACCOUNT_ALREADY_BIND_MOBILE", "DODSDK_LOGIN_MOBILE_ALREADY_BIND_OTHER_ACCOUNT",
                "DODSDK_LOGIN_TOKEN_APPID_NOT_MATCH", "DODSDK_PHONE_VERIFY_NOT_SEND_ERR",
                "DODSDK_ALREADY_VERIFY_REAL_NAME_ERR", "DODSDK_VERIFY_REAL_NAME_ERR", "DODSDK_CHINESE_NAME_FORMAT_ERR",
                "DODSDK_ID_CARD_FORMAT_ERR", "DODSDK_ID_CARD_API_ERR", "DODSDK_REAL_NAME_TOO_MUCH_ERR",
                "DODSDK_MOBILE_IS_ACCOUNT_ERR", "DODSDK_MOBILE_NOT_FOUND_ERR", "DODSDK_PASSWD_VERIFY_FATL_EXCEED_LIMT_LOGIN"};
        for (int code = 1; code < names.length; code++) {
            ShadowToast.reset();
            // An empty info string leaves the code's own message to be shown.
            DodSdkErrorDefine.notifyFailedMsg(context, "", code);
            assertEquals("code " + code, names[code] == null ? "null" : text(names[code]), lastToast());
        }
        // Negative codes cover local failures such as a bad URL, a bad response, a timeout (-404)
        // or a cancel (-10); -3 and -4 share one message.
        String[][] local = {{"-1", "dod_login_url_error"}, {"-2", "dod_login_malformed_url"},
                {"-3", "dod_login_server_response_data_error"}, {"-4", "dod_login_server_response_data_error"},
                {"-404", "dodsdk_request_time_out_tips"}, {"-10", "dod_login_user_cancell"}};
        for (String[] c : local) {
            ShadowToast.reset();
            DodSdkErrorDefine.notifyFailedMsg(context, null, Integer.parseInt(c[0]));
            assertEquals("code " + c[0], text(c[1]), lastToast());
        }
        ShadowToast.reset();
        // A code in neither table shows nothing.
        DodSdkErrorDefine.notifyFailedMsg(context, "", -9999);
        assertEquals("null", lastToast());

        // a failed login shows the server's own text rather than the code's
        BackendServer.addPlayer("13800000014", PASSWD);
        DodSDKApi.login(game, "p");
        // A wrong password makes the server reply with its own text, and the toast shows that text
        // instead of the code's resource.
        enterPassword("13800000014", "wrong123");
        waitUntil(() -> "账号或密码错误".equals(lastToast()));
    }

    // ---- pay routing ----

    @Test
    public void payWithoutLoginIsCancelled() throws Exception {
        // With nobody logged in, pay calls payCancel with an empty string and opens no screen.
        DodSDKApi.pay(game, order("G1", "6"));
        assertEquals("[initSuccess, payCancel:]", callbacks.toString());
        assertNull(nextStarted());
    }

    @Test
    public void anFcmRefusalShowsTheTipPanelInsteadOfThePayChannels() throws Exception {
        logIn("13800000015");
        lastStarted();
        DodSDKApi.pay(game, order("G2", "6"));
        // pay asks the server whether an order may be created before opening the pay screen;
        // waitUntil and settle let that answer arrive.
        waitUntil(() -> BackendServer.lastRequest("charge/check_can_create_order.php") != null);
        settle();
        Intent intent = lastStarted();
        // checkFcm 1 makes the pay screen show the tip panel and hide the channels.
        assertEquals(1, intent.getIntExtra("checkFcm", 0));
        Activity screen = open(DodPayActivity.class, intent);
        assertEquals(View.VISIBLE, view(screen, "mask_tips_bg").getVisibility());
        assertEquals(View.INVISIBLE, view(screen, "paypanl").getVisibility());
        assertEquals("根据防沉迷规定，请先完成实名认证后再充值", ((TextView) view(screen, "tips_txt")).getText().toString());
    }

    @Test
    public void thePayScreenOffersTheChannelsThatConfigAndMetaDataChoose() throws Exception {
        BackendServer.config("fcm", 0);
        logIn("13800000016");
        lastStarted();
        DodSDKApi.pay(game, order("G3", "6"));
        Intent intent = lastStarted();
        settle();
        // HiddenAliPay applies only to the first screen; it is put back before the clicks below,
        // which need the Alipay button.
        DodCoreConfig.HiddenAliPay = true;
        try {
            Activity screen = open(DodPayActivity.class, intent);
            assertEquals(View.INVISIBLE, view(screen, "dod_payment_bt_zfb").getVisibility());
            assertEquals(View.VISIBLE, view(screen, "dod_payment_bt_wx").getVisibility());
        } finally {
            DodCoreConfig.HiddenAliPay = false;
        }
        // meta wxpay true: the WeChat app, which this device lacks
        click(open(DodPayActivity.class, intent), "dod_payment_bt_wx");
        // No WeChat package is installed in this test, so the app route only toasts.
        assertEquals(text("dodsdk_pay_weixin_notinstall"), lastToast());
        // meta wxpay false: WeChat H5, whose order is then polled
        Bundle meta = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData;
        // The test package's metadata is edited in place; wxpay false sends the WeChat button down
        // the H5 route.
        meta.putBoolean("wxpay", false);
        click(open(DodPayActivity.class, intent), "dod_payment_bt_wx");
        // The H5 route polls the server for order G3.
        assertEquals("G3", await("charge/check_order_success.php").get("app_order_id"));
        // Alipay: an order, then the Alipay app (which answers cancelled)
        click(open(DodPayActivity.class, intent), "dod_payment_bt_zfb");
        // startSdk left PayTask unpaid, so Alipay answers cancelled with status 6001.
        waitUntil(() -> callbacks.contains("payCancel:6001"));
        assertEquals("G3", BackendServer.lastRequest("charge/alipay/alipay_create_order.php").get("app_order_id"));
    }

    @Test
    public void inMinigameModeTheMinigameSdkTakesThePayment() throws Exception {
        Bundle meta = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData;
        // Manifest metadata that puts the SDK in minigame mode with its app id and client key; it
        // takes effect through the restartGame below.
        meta.putBoolean("Dod_MinigameSDK", true);
        meta.putString("MinigameAppId", "mg1001");
        meta.putString("MinigameClientKey", "mgkey");
        // MinigameSDK answers that the player is an adult and that the payment is paid.
        MinigameSDK.setAdult(true);
        MinigameSDK.setPaid(true);
        try {
            restartGame();
            DodSDKApi.login(game, "p");
            open(DodLoginActivity.class, lastStarted());
            // In minigame mode, opening the login screen is enough for loginSuccess; no password
            // is entered.
            waitUntil(() -> callbacks.stream().anyMatch(c -> c.startsWith("loginSuccess:")));
            lastStarted();
            // The order reaches the minigame SDK in cents: price "19.9" becomes amount 1990.
            DodSDKApi.pay(game, order("G4", "19.9"));
            waitUntil(() -> callbacks.contains("paySuccess:"));
            assertEquals("G4", BackendServer.lastRequest("charge/dy/dy_create_mg_app_order.php").get("app_order_id"));
            assertEquals(1990, MinigameSDK.lastOrder.getAmount());
            // No pay screen of the SDK is started.
            assertNull(nextStarted());
        } finally {
            MinigameSDK.setAdult(false);
            MinigameSDK.setPaid(false);
            // Minigame mode is a static flag, so it is cleared here together with the MinigameSDK
            // answers.
            DodCoreConfig.isMinigameSDKMode = false;
        }
    }
}
