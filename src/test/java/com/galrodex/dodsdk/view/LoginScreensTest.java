package com.galrodex.dodsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galrodex.backend.BackendServer;
import com.galrodex.dodsdk.DodSDKApi;
import com.galrodex.dodsdk.SdkTestBase;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.util.ResourceUtils;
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
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The login jobs, opened from DodSDKApi.login as a game does and driven by the screens' views. */
public class LoginScreensTest extends SdkTestBase {
    private static final String PHONE = "13912345678";
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private DodLoginActivity host;

    @Before
    public void newProcess() throws Exception {
        // Each test stands for a new process: fresh login screens, and no QiYuInit run yet.
        newScreens(DodSYLoginFragment.class, DodMobileLoginFragment.class, DodMobileCodeFragment.class, DodMobileVerifyPwdFragment.class,
                DodMobileRegisterFragment.class, DodMobileReSetPasswordFragment.class, DodLoginActiveFragment.class);
        DodCoreConfig.JYAppId = "";
    }

    @After
    public void closeScreens() {
        // A finished activity is destroyed by the framework, which frees the SDK's shared screens.
        RuntimeException failure = null;
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                failure = failure == null ? e : failure;
            }
        }
        opened.clear();
        if (failure != null) {
            throw failure;
        }
    }

    /** Starts the activity the SDK asked for, as the framework would. */
    private <T extends Activity> T open(Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("no " + type.getSimpleName() + " started", intent);
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Waits until the host shows the screen, and returns it. */
    private static <T extends Fragment> T screen(Activity activity, Class<T> type) {
        waitUntil(() -> {
            Fragment f = activity.getFragmentManager().findFragmentByTag(type.getName());
            return f != null && f.isVisible();
        });
        return type.cast(activity.getFragmentManager().findFragmentByTag(type.getName()));
    }

    private static <T extends View> T in(Fragment screen, String id) {
        T view = screen.getView().findViewById(ResourceUtils.getId(screen.getView().getContext(), id));
        assertNotNull(id, view);
        return view;
    }

    private static void type(Fragment screen, String id, String text) {
        ((EditText) in(screen, id)).setText(text);
    }

    /** A player's tap: only on a shown, enabled view. */
    private static void tap(Fragment screen, String id) {
        View view = in(screen, id);
        assertTrue(id + " shown and enabled", view.isShown() && view.isEnabled());
        view.performClick();
        idle();
    }

    /** Ticks the agreement box unless it is ticked already. */
    private static void agree(Fragment login) {
        if (!((CheckBox) in(login, "dod_agreement_check_box")).isChecked()) {
            tap(login, "dod_agreement_check_box");
        }
    }

    /** Taps a get-code button and waits for its countdown, which shows the SMS went out; returns the code. */
    private static String requestCode(Fragment screen, String id) {
        tap(screen, id);
        waitUntil(() -> !in(screen, id).isEnabled());
        return BackendServer.smsCode(PHONE);
    }

    private String text(String name) {
        return game.getString(ResourceUtils.getStringId(game, name));
    }

    private boolean loggedIn() {
        return callbacks.stream().anyMatch(c -> c.startsWith("loginSuccess:"));
    }

    private DodMobileLoginFragment openMobileLogin() throws Exception {
        DodSDKApi.login(game, "p");
        host = open(DodLoginActivity.class);
        return screen(host, DodMobileLoginFragment.class);
    }

    private DodMobileVerifyPwdFragment openPasswordLogin() throws Exception {
        DodMobileLoginFragment login = openMobileLogin();
        agree(login);
        tap(login, "dod_account_login_ll");
        return screen(host, DodMobileVerifyPwdFragment.class);
    }

    private void logInWithPassword(DodMobileVerifyPwdFragment screen, String passwd) {
        type(screen, "dod_password_edt", passwd);
        type(screen, "dod_account_edt", PHONE);
        tap(screen, "dod_account_login_tv");
    }

    private void restart() throws Exception {
        closeScreens();
        restartGame();
        callbacks.clear();
    }

    @Test
    public void quickLoginWithTheCachedToken() throws Exception {
        BackendServer.config("fcm", 0);
        String uin = BackendServer.addPlayer(PHONE, "pass1234");
        logInWithPassword(openPasswordLogin(), "pass1234");
        waitUntil(() -> callbacks.contains("loginSuccess:" + uin));

        restart();
        DodSDKApi.login(game, "p");
        host = open(DodLoginActivity.class);
        waitUntil(() -> callbacks.contains("loginSuccess:" + uin));
        assertTrue(host.isFinishing());
        assertNull(host.getFragmentManager().findFragmentByTag(DodMobileLoginFragment.class.getName()));
    }

    @Test
    public void jiYanOneKeyLoginGoesOnToRealName() throws Exception {
        DodSDKApi.QiYuInit(RuntimeEnvironment.getApplication());
        try {
            DodSDKApi.login(game, "p");
            host = open(DodLoginActivity.class);
            DodSYLoginFragment oneKey = screen(host, DodSYLoginFragment.class);
            tap(oneKey, "dod_jiyan_agreement_cb");
            tap(oneKey, "dod_jiyan_login_btn");
            waitUntil(this::loggedIn);
            assertTrue(BackendServer.lastRequest("login/login_jiyan.php").get("token").startsWith("jy_"));
            // The player is new and has no real name yet: the real-name screen follows.
            screen(open(DodRealNameActivity.class), DodAccountRealNameAgainFragment.class);
        } finally {
            DodCoreConfig.JYAppId = "";
        }
    }

    @Test
    public void shanYanFlashLogin() throws Exception {
        BackendServer.config("fcm", 0);
        // A game with ShanYan ships its app id in the manifest.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putString("ShanYanAppId", "sy_app_1001");
        restart();
        DodSDKApi.login(game, "p");
        host = open(DodLoginActivity.class);
        waitUntil(this::loggedIn);
        assertTrue(BackendServer.lastRequest("login/login_flash.php").get("token").startsWith("sy_sy_app_1001_"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void phoneCodeLoginAfterAWrongCode() throws Exception {
        BackendServer.config("fcm", 0);
        DodMobileLoginFragment login = openMobileLogin();
        type(login, "dod_mobile_edt", PHONE);
        String code = requestCode(login, "dod_mobile_get_verify_code_tv");
        agree(login);
        type(login, "dod_mobile_verify_code_edt", code.equals("000000") ? "111111" : "000000");
        tap(login, "dod_login_btn");
        waitUntil(() -> "验证码错误".equals(lastToast()));
        assertFalse(loggedIn());

        type(login, "dod_mobile_verify_code_edt", code);
        tap(login, "dod_login_btn");
        waitUntil(this::loggedIn);
        assertTrue(host.isFinishing());
    }

    @Test
    public void captchaPageThenTheCodeIsSent() throws Exception {
        BackendServer.config("sms_captcha", 1);
        DodMobileLoginFragment login = openMobileLogin();
        type(login, "dod_mobile_edt", PHONE);
        tap(login, "dod_mobile_get_verify_code_tv");
        DodMobileCodeFragment captcha = screen(host, DodMobileCodeFragment.class);
        WebView page = in(captcha, "web_view");
        assertEquals(DodCoreConfig.Url, shadowOf(page).getLastLoadedUrl());
        assertNull(BackendServer.smsCode(PHONE));

        // The page hands the solved captcha to its JS bridge.
        Object bridge = shadowOf(page).getJavascriptInterface("jsBridge");
        bridge.getClass().getMethod("getData", String.class).invoke(bridge, "{\"ret\":0,\"randstr\":\"r1\",\"ticket\":\"t1\"}");
        waitUntil(() -> BackendServer.smsCode(PHONE) != null);
        assertTrue(captcha.isHidden());
        assertTrue(login.isVisible());
        waitUntil(() -> text("dod_send_sms_success").equals(lastToast()));
    }

    @Test
    public void registerByCodeThenPasswordLoginRefusesAWrongPassword() throws Exception {
        BackendServer.config("fcm", 0);
        tap(openPasswordLogin(), "dod_login_register_tv");
        DodMobileRegisterFragment register = screen(host, DodMobileRegisterFragment.class);
        type(register, "dod_mobile_edt", PHONE);
        type(register, "dod_mobile_code_edt", requestCode(register, "dod_get_verify_code_tv"));
        type(register, "dod_password_edt", "pass1234");
        type(register, "dod_pwd_confirm_edit", "pass1234");
        tap(register, "dod_register_btn");
        waitUntil(this::loggedIn);
        String success = callbacks.stream().filter(c -> c.startsWith("loginSuccess:")).findFirst().get();

        // The player switches account; next time they log in with the password.
        DodSDKApi.logout();
        assertTrue(callbacks.contains("logout"));
        restart();
        DodMobileVerifyPwdFragment password = openPasswordLogin();
        logInWithPassword(password, "wrong123");
        waitUntil(() -> "账号或密码错误".equals(lastToast()));
        assertFalse(loggedIn());
        logInWithPassword(password, "pass1234");
        waitUntil(() -> callbacks.contains(success));
    }

    @Test
    public void resetThePasswordThenLogInWithIt() throws Exception {
        BackendServer.config("fcm", 0);
        String uin = BackendServer.addPlayer(PHONE, "old12345");
        tap(openPasswordLogin(), "dod_forget_password_tv");
        setPasswordByCode(screen(host, DodMobileReSetPasswordFragment.class), "new12345");
        logInWithPassword(screen(host, DodMobileVerifyPwdFragment.class), "new12345");
        waitUntil(() -> callbacks.contains("loginSuccess:" + uin));
    }

    private void setPasswordByCode(Fragment reset, String passwd) {
        type(reset, "dod_mobile_edt", PHONE);
        type(reset, "edt_login_code", requestCode(reset, "mobile_get_verify_code_btn"));
        type(reset, "dod_pwd_edt", passwd);
        type(reset, "dod_pwd_confirm_edt", passwd);
        tap(reset, "get_button");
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
        tap(login, "dod_login_btn");
        DodMobileReSetPasswordFragment setPassword = screen(host, DodMobileReSetPasswordFragment.class);
        assertFalse(loggedIn());

        setPasswordByCode(setPassword, "pass1234");
        logInWithPassword(screen(host, DodMobileVerifyPwdFragment.class), "pass1234");
        waitUntil(this::loggedIn);
    }

    @Test
    public void guestLoginGoesOnAsGuestFromTheUpgradeTip() throws Exception {
        BackendServer.config("fcm", 0);
        DodMobileLoginFragment login = openMobileLogin();
        agree(login);
        tap(login, "dod_guest_login_ll");
        // A guest has no phone: the game hears of the login once the player goes on as a guest.
        DodGuestUpGradeTipsFragment tip = screen(open(DodFcmActivity.class), DodGuestUpGradeTipsFragment.class);
        assertFalse(loggedIn());
        tap(tip, "dod_guest_login_tv");
        assertTrue(loggedIn());
    }

    @Test
    public void weChatLoginFromWeChatsResponse() throws Exception {
        BackendServer.config("fcm", 0);
        openMobileLogin();
        // WeChat answers the auth request at the app's WXEntryActivity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx_code_1";
        resp.state = "wx_login";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp", sender = "com.tencent.mm";
        int sdkVersion = 638058496;
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_content", content);
        extras.putInt("_mmessage_sdkVersion", sdkVersion);
        extras.putString("_mmessage_appPackage", sender);
        extras.putByteArray("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdkVersion, sender));
        ActivityController<DodWxLoginEntryActivity> entry = Robolectric.buildActivity(DodWxLoginEntryActivity.class,
                new Intent(game, DodWxLoginEntryActivity.class).putExtras(extras)).setup();
        opened.add(entry);
        waitUntil(this::loggedIn);
        assertEquals("wx_code_1", BackendServer.lastRequest("login/login_wx.php").get("code"));
        assertTrue(entry.get().isFinishing() && host.isFinishing());
    }

    @Test
    public void douYinLoginFromDouYinsResponse() throws Exception {
        BackendServer.config("fcm", 0);
        DodMobileLoginFragment login = openMobileLogin();
        agree(login);
        tap(login, "dod_dy_login_ll");
        DodDouYinEntryActivity entry = open(DodDouYinEntryActivity.class);
        waitUntil(this::loggedIn);
        assertTrue(entry.isFinishing() && host.isFinishing());
    }

    @Test
    public void activationCodeBeforeTheGameHearsOfTheLogin() throws Exception {
        BackendServer.config("fcm", 0);
        BackendServer.config("need_active", 1);
        BackendServer.addPlayer(PHONE, "pass1234");
        logInWithPassword(openPasswordLogin(), "pass1234");
        DodLoginActiveFragment activate = screen(host, DodLoginActiveFragment.class);
        assertFalse(loggedIn());
        type(activate, "dod_active_active_code_edit", BackendServer.activationCodes().iterator().next());
        tap(activate, "dod_active_confirm_btn");
        waitUntil(this::loggedIn);
        assertTrue(host.isFinishing());
    }
}
