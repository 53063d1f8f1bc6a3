/*
 * Drives the account centre and the jobs it leads to through real views, against the test
 * BackendServer: its rows, a guest binding a phone before real name and an unpaid order, unbinding
 * and changing the phone, binding DouYin and WeChat with their conflicts, and deleting this login
 * device. Each test logs a player in and opens a screen through DodSDKApi. It then clicks views by
 * resource name and waits on one of three things: the fragment shown, the strings gathered in
 * callbacks, or what the server stored. SMS steps read the code the server holds for the phone, so
 * no test depends on a fixed code.
 */
package com.galrodex.dodsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galrodex.backend.BackendServer;
import com.galrodex.dodsdk.DodSDKApi;
import com.galrodex.dodsdk.SdkTestBase;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.callback.RequestCallback;
import com.galrodex.dodsdk.view.activity.DodAccountActivity;
import com.galrodex.dodsdk.view.activity.DodDouYinEntryActivity;
import com.galrodex.dodsdk.view.activity.DodFcmActivity;
import com.galrodex.dodsdk.view.activity.DodLoginActivity;
import com.galrodex.dodsdk.view.activity.DodMysKeFuActivity;
import com.galrodex.dodsdk.view.activity.DodPayActivity;
import com.galrodex.dodsdk.view.activity.DodWxLoginEntryActivity;
import com.galrodex.dodsdk.view.fragment.DodAccountCenterFragment;
import com.galrodex.dodsdk.view.fragment.DodAccountManageFragment;
import com.galrodex.dodsdk.view.fragment.DodAccountManageSelectFragment;
import com.galrodex.dodsdk.view.fragment.DodAccountRealNameAgainFragment;
import com.galrodex.dodsdk.view.fragment.DodAccountSecurityFragment;
import com.galrodex.dodsdk.view.fragment.DodDeleteDeviceFragment;
import com.galrodex.dodsdk.view.fragment.DodFeedBackTipsFragment;
import com.galrodex.dodsdk.view.fragment.DodGuestMobileBindFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileChangeFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileReSetPasswordFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileUnbindFragment;
import com.galrodex.dodsdk.view.fragment.DodThirdAccountVerifyFragment;
import com.galrodex.dodsdk.view.fragment.DodXieyiFragment;
import com.galrodex.dodsdk.webapi.WebApi;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Map;

/** The account centre and the phone, third-account and device jobs it leads to. */
public class AccountScreensTest extends SdkTestBase {

    /** Asks for an SMS code with the screen's button and types the code the server keeps for the phone. */
    private static String smsCode(Activity a, String mobile, String button) {
        // The code already held for the phone is noted first. The wait below then ends only on a
        // code issued by this click, not on one left from an earlier step.
        String before = BackendServer.smsCode(mobile);
        click(a, button);
        // before is null for a phone that never had a code. equals(null) is false, so any first
        // code ends the wait.
        waitUntil(() -> BackendServer.smsCode(mobile) != null && !BackendServer.smsCode(mobile).equals(before));
        type(a, "dod_code_edt", BackendServer.smsCode(mobile));
        // The code is returned so callers can type a deliberately different one or send it again.
        return BackendServer.smsCode(mobile);
    }

    private DodAccountActivity centre() throws Exception {
        // Clearing the queued starts makes next() return the activity that this showAccountCenter
        // call opens, not one left from the login.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        DodSDKApi.showAccountCenter(game);
        DodAccountActivity centre = next(DodAccountActivity.class);
        assertTrue(shown(centre, DodAccountCenterFragment.class));
        return centre;
    }

    @Test
    public void centreRowsOpenTheirScreensAndCloseBackToIt() throws Exception {
        // Set before logIn so the server option already applies to the login that follows.
        BackendServer.config("fcm", 0);
        String uin = logIn("13800000001");
        DodAccountActivity centre = centre();
        // Each row holds three things: the centre's view id, the fragment that view must show, and
        // the id of that fragment's close control, which must bring the centre back. The close ids
        // differ from screen to screen, so each row lists its own.
        Object[][] rows = {
                {"dod_privacy_rl", DodXieyiFragment.class, "dod_close_rl"},
                {"dod_user_agreement_rl", DodXieyiFragment.class, "dod_close_rl"},
                {"dod_real_name_rl", DodAccountRealNameAgainFragment.class, "dod_close_btn"},
                {"dod_reset_pwd_rl", DodMobileReSetPasswordFragment.class, "dod_Back_rl"},
                {"dod_update_account_rl", DodMobileUnbindFragment.class, "dod_close_btn"},
                {"dod_acc_sec_rl", DodAccountSecurityFragment.class, "close_btnB"},
                {"dod_acc_feedback_rl", DodFeedBackTipsFragment.class, "dod_close_btn"},
        };
        for (Object[] row : rows) {
            click(centre, (String) row[0]);
            // The cast is unchecked because the table is Object[][]. The second column always
            // holds a Fragment subclass.
            @SuppressWarnings("unchecked") Class<? extends Fragment> screen = (Class<? extends Fragment>) row[1];
            waitUntil(() -> shown(centre, screen));
            // The row id is the assertion message, so a failure names the row that broke.
            assertFalse(row[0].toString(), shown(centre, DodAccountCenterFragment.class));
            click(centre, (String) row[2]);
            assertTrue(row[2].toString(), shown(centre, DodAccountCenterFragment.class));
        }
        // Feedback opens the feedback form outside; account security loads the player's security page.
        click(centre, "dod_acc_feedback_rl");
        // Inside the feedback tips screen, this row starts an outside activity whose data must be
        // the configured submit URL.
        click(centre, "dod_want_feedback_rl");
        assertEquals(DodCoreConfig.qiyu_feedback_submit_url, nextStarted().getDataString());
        click(centre, "dod_close_btn");
        click(centre, "dod_acc_sec_rl");
        // The security page's WebView is found by its id. The last URL it loaded must begin with
        // the configured page plus this player's uin and the app id as query parameters, and
        // startsWith allows anything after them.
        String page = shadowOf(SdkTestBase.<WebView>view(centre, "webcontent")).getLastLoadedUrl();
        assertTrue(page, page.startsWith(DodCoreConfig.AccountSecruityUrl + "?uin=" + uin + "&appid=" + APP_ID));
        click(centre, "close_btnB");
        // Customer service opens the configured service page; switch account logs out.
        click(centre, "dod_contact_service_rl");
        assertEquals(DodMysKeFuActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(centre, "dod_switch_account_rl");
        // Switching account reports logout to the game and finishes the centre activity.
        assertTrue(callbacks.contains("logout"));
        assertTrue(centre.isFinishing());
        // Logged out, the centre opens on the login screens and closes with nothing else to do.
        later();
        DodSDKApi.showAccountCenter(game);
        // With no one logged in, asking for the centre starts the login activity instead.
        assertEquals(DodLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void guestBindsPhoneThenPassesRealNameAndAnOrderStaysUnpaid() throws Exception {
        DodSDKApi.login(game, "p");
        loginBy("dod_guest_login_ll");
        // A guest is offered the upgrade to a phone account before the game hears of the login.
        DodFcmActivity tips = next(DodFcmActivity.class);
        // No loginSuccess yet. The game is told only once the upgrade and real-name steps are
        // finished.
        assertFalse(callbacks.stream().anyMatch(c -> c.startsWith("loginSuccess")));
        click(tips, "dod_update_account_tv");
        assertTrue(shown(tips, DodGuestMobileBindFragment.class));
        type(tips, "dod_mobile_edt", "13900000002");
        agree(tips);
        String code = smsCode(tips, "13900000002", "dod_mobile_get_verify_code_tv");
        // Picks a code that always differs from the real one: 111111, or 222222 when the real code
        // is 111111. The wrong try must leave the player on the screen with the wrong-code toast.
        type(tips, "dod_code_edt", code.equals("111111") ? "222222" : "111111");
        click(tips, "dod_confirm_btn");
        waitUntil(() -> lastToast().equals("验证码错误"));
        type(tips, "dod_code_edt", code);
        click(tips, "dod_confirm_btn");
        // Bound: the player who still needs real name is asked for it.
        waitUntil(() -> shown(tips, DodAccountRealNameAgainFragment.class));
        // The SDK now reports the number just verified as the bound phone.
        assertEquals("13900000002", DodSDKApi.checkBindMob(false, false));
        // The ID submitted is an adult's, which the payment step below relies on.
        submitRealName(tips, "张三", "110101199001011234");
        waitUntil(() -> callbacks.stream().anyMatch(c -> c.startsWith("loginSuccess:")));
        assertTrue(tips.isFinishing());
        // The adult player orders; Alipay answers unpaid and the server keeps the order unpaid.
        later();
        DodSDKApi.pay(game, order("g1", "6"));
        Activity pay = next(DodPayActivity.class);
        click(pay, "dod_payment_bt_zfb");
        waitUntil(() -> callbacks.contains("payCancel:6001"));
        // The order info handed to PayTask must carry the order's amount of 6 as total_amount.
        assertTrue(PayTask.lastOrderInfo.contains("total_amount=6"));
        assertFalse(callbacks.stream().anyMatch(c -> c.startsWith("paySuccess")));
    }

    @Test
    public void unbindingThenChangingThePhone() throws Exception {
        BackendServer.config("fcm", 0);
        logIn("13800000003");
        DodAccountActivity centre = centre();
        // The update row opens the unbind screen, where the current phone is verified by SMS
        // before the change screen appears.
        click(centre, "dod_update_account_rl");
        smsCode(centre, "13800000003", "dod_mobile_get_verify_code_tv");
        click(centre, "dod_confirm_btn");
        waitUntil(() -> shown(centre, DodMobileChangeFragment.class));
        type(centre, "dod_mobile_edt", "13800000004");
        // The server's code is read for 13800000004, the number just typed, not for the old phone.
        smsCode(centre, "13800000004", "dod_mobile_get_verify_code_tv");
        click(centre, "dod_confirm_btn");
        // Changed: the player is logged out and signs in again with the new phone.
        waitUntil(() -> callbacks.contains("logout"));
        assertTrue(centre.isFinishing());
        later();
        DodSDKApi.login(game, "p");
        // The phone change leaves the password alone, so PASSWD logs in with the new number.
        enterPassword("13800000004", PASSWD);
        // Two successes: the first logIn and this one, because the logout left the earlier entry
        // in callbacks.
        waitUntil(() -> callbacks.stream().filter(c -> c.startsWith("loginSuccess")).count() == 2);
    }

    /** A game without guest login: the centre then offers third accounts instead of the update row. */
    private void noGuestLogin() throws Exception {
        BackendServer.config("LoginTypeGuest", 0);
        // The game is restarted so the SDK picks up the changed server option before any login.
        restartGame();
    }

    /** Third accounts → the row → SMS verification of the bound phone → the platform's sign-in. */
    private static void verifyToBind(DodAccountActivity centre, String mobile, String row) {
        click(centre, "dod_manage_account_rl");
        waitUntil(() -> shown(centre, DodAccountManageFragment.class));
        click(centre, row);
        // Checked straight after the click, with no wait: the verify screen must already be shown.
        assertTrue(shown(centre, DodThirdAccountVerifyFragment.class));
        smsCode(centre, mobile, "dod_mobile_get_verify_code_tv");
        // Confirming sends the verification. The platform's answer that follows is left for the
        // caller to wait on.
        click(centre, "dod_confirm_btn");
    }

    @Test
    public void thirdAccountVerificationThenDouYinBinds() throws Exception {
        BackendServer.config("fcm", 0);
        noGuestLogin();
        String uin = logIn("13800000005");
        DodAccountActivity centre = centre();
        verifyToBind(centre, "13800000005", "dod_dy_tv");
        // The DouYin app answers the authorisation at the entry activity; the account is bound.
        assertTrue(next(DodDouYinEntryActivity.class).isFinishing());
        waitUntil(() -> shown(centre, DodAccountCenterFragment.class));
        // The toast must equal the dod_account_bind_success_tip string resource, read through
        // text().
        assertEquals(text("dod_account_bind_success_tip"), lastToast());
        click(centre, "dod_manage_account_rl");
        waitUntil(() -> shown(centre, DodAccountManageFragment.class));
        // The DouYin row now shows a fixed label followed by this player's uin.
        assertEquals("抖音用户" + uin, SdkTestBase.<TextView>view(centre, "dod_dy_tv").getText().toString());
    }

    @Test
    public void thirdAccountsOpenWhenTheServerListsNone() throws Exception {
        BackendServer.config("fcm", 0);
        noGuestLogin();
        logIn("13800000010");
        // The server answers the list of third accounts with a null data field.
        Field api = DodUserManager.class.getDeclaredField("mWebApi");
        api.setAccessible(true);
        WebApi server = (WebApi) api.get(DodUserManager.getInstance());
        api.set(DodUserManager.getInstance(), Proxy.newProxyInstance(WebApi.class.getClassLoader(), new Class<?>[]{WebApi.class}, (p, m, a) -> {
            // Only getThirdAccountList is answered here, synchronously, through the
            // RequestCallback that is the call's second argument. The reply has ret 0 and a null
            // data field.
            if (m.getName().equals("getThirdAccountList")) {
                ((RequestCallback) a[1]).onSuccess(new JSONObject("{\"ret\":0,\"data\":null}"));
                return null;
            }
            // All other calls reach the saved server instance, so the login state and the rest of
            // the flow still use the backend.
            return m.invoke(server, a);
        }));
        DodAccountActivity centre = centre();
        click(centre, "dod_manage_account_rl");
        // Reaching the manage screen is the whole check: a null list must not stop it from
        // opening.
        waitUntil(() -> shown(centre, DodAccountManageFragment.class));
    }

    @Test
    public void weChatBindConflictKeepsTheLoggedInAccount() throws Exception {
        BackendServer.config("fcm", 0);
        noGuestLogin();
        installWeChat();
        // Another player signed in with this WeChat account.
        DodSDKApi.login(game, "p");
        loginBy("dod_wx_login_ll");
        // The login hands off to the WeChat package, whose answer is sent next.
        assertEquals("com.tencent.mm", nextStarted().getComponent().getPackageName());
        // The same answer string is used again at bind time, so both answers stand for one WeChat
        // account that this first player now owns.
        weChatAnswers("wx-owner");
        next(DodWxLoginEntryActivity.class);
        waitUntil(() -> callbacks.stream().anyMatch(c -> c.startsWith("loginSuccess")));
        DodSDKApi.logout();
        later();
        String uin = logIn("13800000006");
        DodAccountActivity centre = centre();
        verifyToBind(centre, "13800000006", "dod_wx_tv");
        // The SDK asked WeChat; WeChat answers with the same account.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("com.tencent.mm", nextStarted().getComponent().getPackageName());
        weChatAnswers("wx-owner");
        next(DodWxLoginEntryActivity.class);
        // The WeChat account already belongs to the first player, so the conflict screen appears
        // instead of a direct bind.
        waitUntil(() -> shown(centre, DodAccountManageSelectFragment.class));
        click(centre, "rb_original");
        // The confirm button is disabled at first and enabled after five seconds of main-looper
        // time. idleFor moves the looper clock forward without real sleeping.
        assertFalse(view(centre, "btn_confirm").isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(view(centre, "btn_confirm").isEnabled());
        click(centre, "btn_confirm");
        waitUntil(() -> shown(centre, DodAccountCenterFragment.class));
        click(centre, "dod_manage_account_rl");
        waitUntil(() -> shown(centre, DodAccountManageFragment.class));
        // rb_original kept the logged-in player, and WeChat is now bound to that player's uin.
        assertEquals("微信用户" + uin, SdkTestBase.<TextView>view(centre, "dod_wx_tv").getText().toString());
    }

    @Test
    public void deletingThisLoginDevice() throws Exception {
        BackendServer.config("fcm", 0);
        logIn("13800000007");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The delete-device view is hosted by the login activity, not the account activity.
        DodSDKApi.showDeleteDeviceView(game);
        DodLoginActivity screen = next(DodLoginActivity.class);
        assertTrue(shown(screen, DodDeleteDeviceFragment.class));
        smsCode(screen, "13800000007", "dod_mobile_get_verify_code_tv");
        click(screen, "dod_confirm_btn");
        // Deleting this device logs the player out and finishes the screen.
        waitUntil(() -> callbacks.contains("logout"));
        assertTrue(screen.isFinishing());
    }

    /** A phone player logs in and binds the DouYin account the owner's answer stands for: the conflict screen, ready to confirm. */
    private DodAccountActivity douYinConflict(String mobile, Intent owner) throws Exception {
        logIn(mobile);
        DodAccountActivity centre = centre();
        verifyToBind(centre, mobile, "dod_dy_tv");
        // Waits until the request to DouYin has started. The reply is then delivered by opening
        // the entry activity with the owner's intent.
        waitUntil(() -> nextStarted() != null);
        // owner is the intent sent to DouYin for the first player. Opening the entry activity with
        // it answers for an account that is already bound, which brings up the conflict screen.
        open(DodDouYinEntryActivity.class, owner);
        waitUntil(() -> shown(centre, DodAccountManageSelectFragment.class));
        // Idles past the five-second delay on the confirm button, so callers can tap it at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return centre;
    }

    @Test
    public void douYinBindConflictKeepsTheOtherAccount() throws Exception {
        BackendServer.config("fcm", 0);
        noGuestLogin();
        // Another player signed in with DouYin; the DouYin app will answer for that account again.
        DodSDKApi.login(game, "p");
        loginBy("dod_dy_login_ll");
        // The intent the SDK started towards DouYin is kept. It is fed to the entry activity as
        // DouYin's answer, here and in both conflicts later.
        Intent owner = nextStarted();
        open(DodDouYinEntryActivity.class, owner);
        waitUntil(() -> callbacks.stream().anyMatch(c -> c.startsWith("loginSuccess")));
        DodSDKApi.logout();
        later();
        DodAccountActivity centre = douYinConflict("13800000008", owner);
        // Keeping the other account deletes this one: the player is logged out.
        click(centre, "rb_current");
        click(centre, "btn_confirm");
        // Two logouts: the explicit one above and the one this choice caused.
        waitUntil(() -> callbacks.stream().filter(c -> c.equals("logout")).count() == 2);
        assertTrue(centre.isFinishing());

        // The next conflict starts with no choice: confirm asks for one and sends nothing.
        Map<String, String> cover = BackendServer.lastRequest("login/login_cover_dy.php");
        later();
        // A new phone number gives a second player, and confirm is tapped before any radio button
        // is chosen.
        click(douYinConflict("13800000009", owner), "btn_confirm");
        assertEquals(text("dod_account_not_select_tip"), lastToast());
        settle();
        assertEquals(cover, BackendServer.lastRequest("login/login_cover_dy.php"));
    }
}
