/*
 * Opens the login jobs through DodSDKApi.login, the way a game does, and drives each screen by
 * view id against the test backend. The jobs covered are the cached-token quick login, JiYan and
 * ShanYan one-key logins, phone-code login, a captcha before the SMS, register, password login and
 * reset, a forced password, guest, WeChat, DouYin and the activation code. Screens are found by a
 * fragment tag equal to the fragment's class name, and only once they are visible. host holds the
 * login activity the current test opened. Results are judged from several signals: the callback
 * strings such as loginSuccess:<uin>, the last toast, the request the server last saw on an
 * endpoint, and whether the hosting activities finish.
 */
package com.galrodex.dodsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.webkit.WebView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.galrodex.backend.BackendServer;
import com.galrodex.dodsdk.DodSDKApi;
import com.galrodex.dodsdk.SdkTestBase;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.view.activity.DodAccountActivity;
import com.galrodex.dodsdk.view.activity.DodDouYinEntryActivity;
import com.galrodex.dodsdk.view.activity.DodFcmActivity;
import com.galrodex.dodsdk.view.activity.DodLoginActivity;
import com.galrodex.dodsdk.view.activity.DodRealNameActivity;
import com.galrodex.dodsdk.view.activity.DodWxLoginEntryActivity;
import com.galrodex.dodsdk.view.fragment.DodAccountRealNameAgainFragment;
import com.galrodex.dodsdk.view.fragment.DodGuestUpGradeTipsFragment;
import com.galrodex.dodsdk.view.fragment.DodLoginActiveFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileCodeFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileLoginFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileReSetPasswordFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileRegisterFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileVerifyPwdFragment;
import com.galrodex.dodsdk.view.fragment.DodSYLoginFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The login jobs, opened from DodSDKApi.login as a game does and driven by the screens' views. */
public class LoginScreensTest extends SdkTestBase {
    /**
     * Every test uses this one phone, so requestCode reads the server's code for it without being
     * passed a number.
     */
    private static final String PHONE = "13912345678";
    /**
     * Set by the openers and used by the tests as the activity that holds the login fragments.
     */
    private DodLoginActivity host;

    /** Waits until the host shows the screen, and returns it. */
    private static <T extends Fragment> T screen(Activity activity, Class<T> type) {
        waitUntil(() -> {
            Fragment f = activity.getFragmentManager().findFragmentByTag(type.getName());
            // A fragment that has been added but is hidden doesn't count yet, so a screen hidden
            // behind another keeps the wait going.
            return f != null && f.isVisible();
        });
        // Looked up again after the wait. The cast is checked, so a tag that holds another class
        // would throw here.
        return type.cast(activity.getFragmentManager().findFragmentByTag(type.getName()));
    }

    /** Taps a get-code button and waits for its countdown, which shows the SMS went out; returns the code. */
    private static String requestCode(Fragment screen, String id) {
        click(screen, id);
        // The button turning disabled is taken as proof that the send went out and the countdown
        // began. The code is read only after that, so it is the current one.
        waitUntil(() -> !view(screen, id).isEnabled());
        // The code is always PHONE's, so callers must have typed PHONE into the screen first.
        return BackendServer.smsCode(PHONE);
    }

    private boolean loggedIn() {
        // Any loginSuccess that carries a uin counts, whichever player it is for.
        return callbacks.stream().anyMatch(c -> c.startsWith("loginSuccess:"));
    }

    private DodMobileLoginFragment openMobileLogin() throws Exception {
        DodSDKApi.login(game, "p");
        host = next(DodLoginActivity.class);
        return screen(host, DodMobileLoginFragment.class);
    }

    private DodMobileVerifyPwdFragment openPasswordLogin() throws Exception {
        DodMobileLoginFragment login = openMobileLogin();
        // The terms are agreed before the account-login row is tapped.
        agree(login);
        click(login, "dod_account_login_ll");
        return screen(host, DodMobileVerifyPwdFragment.class);
    }

    @Test
    public void quickLoginWithTheCachedToken() throws Exception {
        BackendServer.config("fcm", 0);
        String uin = logIn(PHONE);
        // After the restart, the login below must succeed with no input, which can only come from
        // what the earlier logIn left on the device.
        restartGame();
        DodSDKApi.login(game, "p");
        host = next(DodLoginActivity.class);
        waitUntil(() -> callbacks.contains("loginSuccess:" + uin));
        assertTrue(host.isFinishing());
        // The phone login fragment was never added: the cached token finished the login before any
        // screen was built.
        assertNull(host.getFragmentManager().findFragmentByTag(DodMobileLoginFragment.class.getName()));
    }

    @Test
    public void jiYanOneKeyLoginGoesOnToRealName() throws Exception {
        DodSDKApi.QiYuInit(RuntimeEnvironment.getApplication());
        DodSDKApi.login(game, "p");
        host = next(DodLoginActivity.class);
        DodSYLoginFragment oneKey = screen(host, DodSYLoginFragment.class);
        // The agreement checkbox must be ticked before the one-key button is tapped.
        click(oneKey, "dod_jiyan_agreement_cb");
        click(oneKey, "dod_jiyan_login_btn");
        waitUntil(this::loggedIn);
        // The login went through the JiYan endpoint with a JiYan-style token, not through the
        // phone flow.
        assertTrue(BackendServer.lastRequest("login/login_jiyan.php").get("token").startsWith("jy_"));
        // The player is new and has no real name yet: the real-name screen follows.
        screen(next(DodRealNameActivity.class), DodAccountRealNameAgainFragment.class);
    }

    /** A game with ShanYan ships its app id in the manifest; the login opens ShanYan's auth page. */
    private void shanYanLogin() throws Exception {
        BackendServer.config("fcm", 0);
        // Writes ShanYanAppId into the app's manifest metadata through Robolectric's package info.
        // The game is restarted afterwards so the SDK reads the value when it starts.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putString("ShanYanAppId", "sy_app_1001");
        restartGame();
        DodSDKApi.login(game, "p");
        host = next(DodLoginActivity.class);
    }

    @Test
    public void shanYanFlashLogin() throws Exception {
        shanYanLogin();
        waitUntil(this::loggedIn);
        // The flash token carries the app id set above right after its prefix, which shows the
        // manifest value reached ShanYan.
        assertTrue(BackendServer.lastRequest("login/login_flash.php").get("token").startsWith("sy_sy_app_1001_"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void backOnTheShanYanPageCancelsTheLogin() throws Exception {
        // The tap has to be chosen before shanYanLogin, because the auth page opens inside that
        // call.
        OneKeyLoginManager.setTap(OneKeyLoginManager.TAP_BACK);
        shanYanLogin();
        waitUntil(() -> callbacks.contains("loginCancel:p"));
        assertTrue(host.isFinishing());
        assertFalse(loggedIn());
    }

    @Test
    public void otherLoginOnTheShanYanPageOpensThePhoneLogin() throws Exception {
        // The auth page's custom views: the content block, then "other login".
        OneKeyLoginManager.setTap(1);
        shanYanLogin();
        // Other login moves to the phone login, hosted by the account activity, and no flash-login
        // request is ever sent.
        screen(next(DodAccountActivity.class), DodMobileLoginFragment.class);
        assertNull(BackendServer.lastRequest("login/login_flash.php"));
    }

    @Test
    public void phoneCodeLoginAfterAWrongCode() throws Exception {
        BackendServer.config("fcm", 0);
        DodMobileLoginFragment login = openMobileLogin();
        type(login, "dod_mobile_edt", PHONE);
        String code = requestCode(login, "dod_mobile_get_verify_code_tv");
        agree(login);
        // Picks a code that always differs from the real one: 000000, or 111111 when the real code
        // is 000000.
        type(login, "dod_mobile_verify_code_edt", code.equals("000000") ? "111111" : "000000");
        click(login, "dod_login_btn");
        // The constant goes first so that a null toast compares false during the wait instead of
        // throwing.
        waitUntil(() -> "验证码错误".equals(lastToast()));
        assertFalse(loggedIn());

        type(login, "dod_mobile_verify_code_edt", code);
        click(login, "dod_login_btn");
        waitUntil(this::loggedIn);
        assertTrue(host.isFinishing());
    }

    @Test
    public void captchaPageThenTheCodeIsSent() throws Exception {
        // With sms_captcha on, asking for a code opens the captcha page instead of sending an SMS.
        BackendServer.config("sms_captcha", 1);
        DodMobileLoginFragment login = openMobileLogin();
        type(login, "dod_mobile_edt", PHONE);
        click(login, "dod_mobile_get_verify_code_tv");
        DodMobileCodeFragment captcha = screen(host, DodMobileCodeFragment.class);
        WebView page = view(captcha, "web_view");
        assertEquals(DodCoreConfig.Url, shadowOf(page).getLastLoadedUrl());
        // No code exists yet, because the captcha is unsolved.
        assertNull(BackendServer.smsCode(PHONE));

        // An answer without the ticket sends nothing to verify; the player is back on the login to try again.
        Object bridge = shadowOf(page).getJavascriptInterface("jsBridge");
        bridge.getClass().getMethod("getData", String.class).invoke(bridge, "{\"ret\":0,\"randstr\":\"r0\"}");
        settle();
        // An answer without a ticket never reaches the verify endpoint, and the login screen is
        // shown again.
        assertNull(BackendServer.lastRequest("login/login_verify_captcha.php"));
        assertTrue(login.isVisible());
        later();
        click(login, "dod_mobile_get_verify_code_tv");
        // The second try reuses the bridge and captcha references taken on the first one.
        screen(host, DodMobileCodeFragment.class);

        // The page hands the solved captcha to its JS bridge.
        bridge.getClass().getMethod("getData", String.class).invoke(bridge, "{\"ret\":0,\"randstr\":\"r1\",\"ticket\":\"t1\"}");
        waitUntil(() -> BackendServer.smsCode(PHONE) != null);
        // Once the code is sent, the captcha fragment is hidden rather than removed, and the login
        // screen is visible again.
        assertTrue(captcha.isHidden());
        assertTrue(login.isVisible());
        waitUntil(() -> text("dod_send_sms_success").equals(lastToast()));
    }

    @Test
    public void registerByCodeThenPasswordLoginRefusesAWrongPassword() throws Exception {
        BackendServer.config("fcm", 0);
        click(openPasswordLogin(), "dod_login_register_tv");
        DodMobileRegisterFragment register = screen(host, DodMobileRegisterFragment.class);
        type(register, "dod_mobile_edt", PHONE);
        // requestCode runs before the type call, so the code field is filled only after the send
        // has gone out.
        type(register, "dod_mobile_code_edt", requestCode(register, "dod_get_verify_code_tv"));
        type(register, "dod_password_edt", "pass1234");
        type(register, "dod_pwd_confirm_edit", "pass1234");
        click(register, "dod_register_btn");
        waitUntil(this::loggedIn);
        // The exact success string, with this player's uin, is kept so the later password login
        // can be matched against it.
        String success = callbacks.stream().filter(c -> c.startsWith("loginSuccess:")).findFirst().get();

        // The player switches account; next time they log in with the password.
        DodSDKApi.logout();
        assertTrue(callbacks.contains("logout"));
        restartGame();
        DodMobileVerifyPwdFragment password = openPasswordLogin();
        submitPassword(password, PHONE, "wrong123");
        // The constant goes first so that a null toast doesn't throw while the wait polls.
        waitUntil(() -> "账号或密码错误".equals(lastToast()));
        assertFalse(loggedIn());
        submitPassword(password, PHONE, "pass1234");
        waitUntil(() -> callbacks.contains(success));
    }

    @Test
    public void resetThePasswordThenLogInWithIt() throws Exception {
        BackendServer.config("fcm", 0);
        // addPlayer returns the new player's uin, which the final wait expects in the success
        // callback.
        String uin = BackendServer.addPlayer(PHONE, "old12345");
        click(openPasswordLogin(), "dod_forget_password_tv");
        setPasswordByCode(screen(host, DodMobileReSetPasswordFragment.class), "new12345");
        submitPassword(screen(host, DodMobileVerifyPwdFragment.class), PHONE, "new12345");
        waitUntil(() -> callbacks.contains("loginSuccess:" + uin));
    }

    private void setPasswordByCode(Fragment reset, String passwd) {
        type(reset, "dod_mobile_edt", PHONE);
        // This screen uses its own ids, edt_login_code and mobile_get_verify_code_btn, not the
        // login screen's.
        type(reset, "edt_login_code", requestCode(reset, "mobile_get_verify_code_btn"));
        type(reset, "dod_pwd_edt", passwd);
        type(reset, "dod_pwd_confirm_edt", passwd);
        click(reset, "get_button");
        // Waits for the reset-success toast. Callers then expect the password login screen to
        // follow.
        waitUntil(() -> text("dod_reset_passwd_success_tip").equals(lastToast()));
    }

    @Test
    public void codeLoginWithoutPasswordMustSetOneFirst() throws Exception {
        BackendServer.config("fcm", 0);
        BackendServer.config("force_set_pwd", 1);
        DodMobileLoginFragment login = openMobileLogin();
        type(login, "dod_mobile_edt", PHONE);
        String code = requestCode(login, "dod_mobile_get_verify_code_tv");
        agree(login);
        type(login, "dod_mobile_verify_code_edt", code);
        click(login, "dod_login_btn");
        // With force_set_pwd on, a correct code still doesn't log in; the set-password screen
        // comes first.
        DodMobileReSetPasswordFragment setPassword = screen(host, DodMobileReSetPasswordFragment.class);
        assertFalse(loggedIn());

        setPasswordByCode(setPassword, "pass1234");
        // Setting the password leads to the password login, where the new password finishes the
        // job.
        submitPassword(screen(host, DodMobileVerifyPwdFragment.class), PHONE, "pass1234");
        waitUntil(this::loggedIn);
    }

    @Test
    public void guestLoginGoesOnAsGuestFromTheUpgradeTip() throws Exception {
        BackendServer.config("fcm", 0);
        DodMobileLoginFragment login = openMobileLogin();
        agree(login);
        click(login, "dod_guest_login_ll");
        // A guest has no phone: the game hears of the login once the player goes on as a guest.
        DodGuestUpGradeTipsFragment tip = screen(next(DodFcmActivity.class), DodGuestUpGradeTipsFragment.class);
        assertFalse(loggedIn());
        click(tip, "dod_guest_login_tv");
        // Asserted with no wait: going on as a guest reports the login during the tap itself.
        assertTrue(loggedIn());
    }

    @Test
    public void weChatLoginFromWeChatsResponse() throws Exception {
        BackendServer.config("fcm", 0);
        openMobileLogin();
        // WeChat answers the auth request at the app's WXEntryActivity.
        weChatAnswers("wx_code_1");
        DodWxLoginEntryActivity entry = next(DodWxLoginEntryActivity.class);
        waitUntil(this::loggedIn);
        // The code from WeChat's answer is passed to the WeChat login endpoint unchanged.
        assertEquals("wx_code_1", BackendServer.lastRequest("login/login_wx.php").get("code"));
        assertTrue(entry.isFinishing() && host.isFinishing());
    }

    @Test
    public void douYinLoginFromDouYinsResponse() throws Exception {
        BackendServer.config("fcm", 0);
        DodMobileLoginFragment login = openMobileLogin();
        agree(login);
        click(login, "dod_dy_login_ll");
        DodDouYinEntryActivity entry = next(DodDouYinEntryActivity.class);
        waitUntil(this::loggedIn);
        // Both the entry activity and the login host finish once the DouYin login succeeds.
        assertTrue(entry.isFinishing() && host.isFinishing());
    }

    @Test
    public void activationCodeBeforeTheGameHearsOfTheLogin() throws Exception {
        BackendServer.config("fcm", 0);
        // need_active makes the server hold the login behind an activation code, even after a
        // correct password.
        BackendServer.config("need_active", 1);
        BackendServer.addPlayer(PHONE, "pass1234");
        submitPassword(openPasswordLogin(), PHONE, "pass1234");
        DodLoginActiveFragment activate = screen(host, DodLoginActiveFragment.class);
        assertFalse(loggedIn());
        // The first code the server holds is typed, since any of them is expected to activate.
        type(activate, "dod_active_active_code_edit", BackendServer.activationCodes().iterator().next());
        click(activate, "dod_active_confirm_btn");
        waitUntil(this::loggedIn);
        assertTrue(host.isFinishing());
    }
}
