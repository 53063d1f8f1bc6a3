package com.galrodex.dodsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galrodex.backend.BackendServer;
import com.galrodex.dodsdk.DodSDKApi;
import com.galrodex.dodsdk.SdkTestBase;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.Constants;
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
import com.galrodex.dodsdk.view.fragment.DodMobileLoginFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileReSetPasswordFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileUnbindFragment;
import com.galrodex.dodsdk.view.fragment.DodThirdAccountVerifyFragment;
import com.galrodex.dodsdk.view.fragment.DodXieyiFragment;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The account centre and the phone, third-account and device jobs it leads to. */
public class AccountScreensTest extends SdkTestBase {
    static final String PWD = "pass1234";

    static boolean shown(Activity a, Class<? extends Fragment> type) {
        Fragment f = a.getFragmentManager().findFragmentByTag(type.getName());
        return f != null && f.isAdded() && !f.isHidden() && f.getView() != null;
    }

    static void type(Activity a, String id, String text) {
        SdkTestBase.<EditText>view(a, id).setText(text);
    }

    /** Ticks the agreement box unless it is ticked already. */
    static void agree(Activity a) {
        if (!SdkTestBase.<CheckBox>view(a, "dod_agreement_check_box").isChecked()) {
            click(a, "dod_agreement_check_box");
        }
    }

    static void click(Activity a, String id) {
        view(a, id).performClick();
        idle();
    }

    static String text(String name) {
        Context c = RuntimeEnvironment.getApplication();
        return c.getString(c.getResources().getIdentifier(name, "string", c.getPackageName()));
    }

    /** Waits out the SDK's 2 s guard against double taps (it reads the wall clock). */
    static void later() throws InterruptedException {
        Thread.sleep(2000);
    }

    /** Asks for an SMS code with the screen's button and types the code the server keeps for the phone. */
    static String smsCode(Activity a, String mobile, String button) {
        String before = BackendServer.smsCode(mobile);
        click(a, button);
        waitUntil(() -> BackendServer.smsCode(mobile) != null && !BackendServer.smsCode(mobile).equals(before));
        type(a, "dod_code_edt", BackendServer.smsCode(mobile));
        return BackendServer.smsCode(mobile);
    }

    /** A registered phone player logs in with the password through the login screens. */
    static String login(Activity game, List<String> callbacks, String mobile) throws Exception {
        String uin = BackendServer.addPlayer(mobile, PWD);
        DodSDKApi.login(game, "p");
        loginScreen(mobile);
        waitUntil(() -> callbacks.contains("loginSuccess:" + uin));
        return uin;
    }

    /** On the login screen the game opened: account login with the phone and password. */
    static DodLoginActivity loginScreen(String mobile) {
        DodLoginActivity screen = next(DodLoginActivity.class);
        waitUntil(() -> shown(screen, DodMobileLoginFragment.class));
        agree(screen);
        click(screen, "dod_account_login_ll");
        type(screen, "dod_password_edt", PWD);
        type(screen, "dod_account_edt", mobile);
        click(screen, "dod_account_login_tv");
        return screen;
    }

    static String nextStartedPackage() {
        return nextStarted().getComponent().getPackageName();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Starts the activity the SDK asked for last, as the host's framework would. */
    static <T extends Activity> T next(Class<T> type) {
        return open(type, nextStarted());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        closeScreens(true);
        String started = intent.getComponent().getClassName();
        // WeChat calls the entry activities by their aliases <package>.wxapi.*.
        assertTrue(started, started.equals(type.getName()) || started.contains(".wxapi."));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** A finished activity is destroyed by the framework, which frees the SDK's shared screens. */
    static void closeScreens(boolean finishedOnly) {
        for (ActivityController<?> controller : new ArrayList<>(OPENED)) {
            if (!finishedOnly || controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                OPENED.remove(controller);
            }
        }
    }

    @After
    public void closeScreens() {
        closeScreens(false);
    }

    /** A process runs one Application; each test has its own, so the SDK's kept one is dropped. */
    @Before
    public void useThisTestsApplication() throws Exception {
        useThisApplication();
    }

    static void useThisApplication() throws Exception {
        Field context = DodUserManager.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, null);
    }

    DodAccountActivity centre() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        DodSDKApi.showAccountCenter(game);
        DodAccountActivity centre = next(DodAccountActivity.class);
        assertTrue(shown(centre, DodAccountCenterFragment.class));
        return centre;
    }

    /** WeChat answers the SDK's request through its message channel, as the WeChat app does. */
    static void weChatAnswers(BaseResp resp, String entry) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = args.targetPkgName + entry;
        args.content = "weixin://sendresp?appid=" + Constants.WX_APP_ID;
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
    }

    static void weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "wx_login";
        weChatAnswers(resp, ".wxapi.WXEntryActivity");
    }

    /** The WeChat app as installed on a phone, signed with the key the WeChat SDK checks. */
    static void installWeChat() throws Exception {
        Field key = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        key.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) key.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000D00);
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void centreRowsOpenTheirScreensAndCloseBackToIt() throws Exception {
        BackendServer.config("fcm", 0);
        String uin = login(game, callbacks, "13800000001");
        DodAccountActivity centre = centre();
        Object[][] rows = {
                {"dod_privacy_rl", DodXieyiFragment.class, "dod_close_rl"},
                {"dod_user_agreement_rl", DodXieyiFragment.class, "dod_close_rl"},
                {"dod_real_name_rl", DodAccountRealNameAgainFragment.class, "dod_close_btn"},
                {"dod_reset_pwd_rl", DodMobileReSetPasswordFragment.class, "dod_Back_rl"},
                {"dod_update_account_rl", DodMobileUnbindFragment.class, "dod_close_btn"},
                {"dod_acc_sec_rl", DodAccountSecurityFragment.class, "close_btnB"},
                {"dod_manage_account_rl", DodAccountManageFragment.class, "dod_close_btn"},
                {"dod_acc_feedback_rl", DodFeedBackTipsFragment.class, "dod_close_btn"},
        };
        for (Object[] row : rows) {
            click(centre, (String) row[0]);
            @SuppressWarnings("unchecked") Class<? extends Fragment> screen = (Class<? extends Fragment>) row[1];
            waitUntil(() -> shown(centre, screen));
            assertFalse(row[0].toString(), shown(centre, DodAccountCenterFragment.class));
            click(centre, (String) row[2]);
            assertTrue(row[2].toString(), shown(centre, DodAccountCenterFragment.class));
        }
        // Feedback opens the feedback form outside; account security loads the player's security page.
        click(centre, "dod_acc_feedback_rl");
        click(centre, "dod_want_feedback_rl");
        assertEquals(DodCoreConfig.qiyu_feedback_submit_url, nextStarted().getDataString());
        click(centre, "dod_close_btn");
        click(centre, "dod_acc_sec_rl");
        String page = shadowOf(SdkTestBase.<WebView>view(centre, "webcontent")).getLastLoadedUrl();
        assertTrue(page, page.startsWith(DodCoreConfig.AccountSecruityUrl + "?uin=" + uin + "&appid=" + APP_ID));
        click(centre, "close_btnB");
        // Customer service opens the configured service page; switch account logs out.
        click(centre, "dod_contact_service_rl");
        assertEquals(DodMysKeFuActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(centre, "dod_switch_account_rl");
        assertTrue(callbacks.contains("logout"));
        assertTrue(centre.isFinishing());
        // Logged out, the centre opens on the login screens and closes with nothing else to do.
        later();
        DodSDKApi.showAccountCenter(game);
        assertEquals(DodLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void guestBindsPhoneThenPassesRealNameAndAnOrderStaysUnpaid() throws Exception {
        DodSDKApi.login(game, "p");
        DodLoginActivity login = next(DodLoginActivity.class);
        waitUntil(() -> shown(login, DodMobileLoginFragment.class));
        agree(login);
        click(login, "dod_guest_login_ll");
        // A guest is offered the upgrade to a phone account before the game hears of the login.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        DodFcmActivity tips = next(DodFcmActivity.class);
        assertFalse(callbacks.stream().anyMatch(c -> c.startsWith("loginSuccess")));
        click(tips, "dod_update_account_tv");
        assertTrue(shown(tips, DodGuestMobileBindFragment.class));
        type(tips, "dod_mobile_edt", "13900000002");
        agree(tips);
        String code = smsCode(tips, "13900000002", "dod_mobile_get_verify_code_tv");
        type(tips, "dod_code_edt", code.equals("111111") ? "222222" : "111111");
        click(tips, "dod_confirm_btn");
        waitUntil(() -> lastToast().equals("验证码错误"));
        type(tips, "dod_code_edt", code);
        click(tips, "dod_confirm_btn");
        // Bound: the player who still needs real name is asked for it.
        waitUntil(() -> shown(tips, DodAccountRealNameAgainFragment.class));
        assertEquals("13900000002", DodSDKApi.checkBindMob(false, false));
        type(tips, "dod_real_name_edt", "张三");
        type(tips, "dod_id_card_edt", "110101199001011234");
        click(tips, "dod_confirm_btn");
        waitUntil(() -> callbacks.stream().anyMatch(c -> c.startsWith("loginSuccess:")));
        assertTrue(tips.isFinishing());
        // The adult player orders; Alipay answers unpaid and the server keeps the order unpaid.
        later();
        DodSDKApi.pay(game, new JSONObject().put("app_order_id ", "g1").put("product_id", "p6")
                .put("price", "6").put("product_name", "60 gems").put("product_number", "1").put("extra_info", "x"));
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity pay = next(DodPayActivity.class);
        click(pay, "dod_payment_bt_zfb");
        waitUntil(() -> callbacks.contains("payCancel:6001"));
        assertTrue(PayTask.lastOrderInfo.contains("total_amount=6"));
        assertFalse(callbacks.stream().anyMatch(c -> c.startsWith("paySuccess")));
    }

    @Test
    public void unbindingThenChangingThePhone() throws Exception {
        BackendServer.config("fcm", 0);
        login(game, callbacks, "13800000003");
        DodAccountActivity centre = centre();
        click(centre, "dod_update_account_rl");
        smsCode(centre, "13800000003", "dod_mobile_get_verify_code_tv");
        click(centre, "dod_confirm_btn");
        waitUntil(() -> shown(centre, DodMobileChangeFragment.class));
        type(centre, "dod_mobile_edt", "13800000004");
        smsCode(centre, "13800000004", "dod_mobile_get_verify_code_tv");
        click(centre, "dod_confirm_btn");
        // Changed: the player is logged out and signs in again with the new phone.
        waitUntil(() -> callbacks.contains("logout"));
        assertTrue(centre.isFinishing());
        later();
        DodSDKApi.login(game, "p");
        loginScreen("13800000004");
        waitUntil(() -> callbacks.stream().filter(c -> c.startsWith("loginSuccess")).count() == 2);
    }

    /** Third accounts → the row → SMS verification of the bound phone → the platform's sign-in. */
    static void verifyToBind(DodAccountActivity centre, String mobile, String row) {
        click(centre, "dod_manage_account_rl");
        waitUntil(() -> shown(centre, DodAccountManageFragment.class));
        click(centre, row);
        assertTrue(shown(centre, DodThirdAccountVerifyFragment.class));
        smsCode(centre, mobile, "dod_mobile_get_verify_code_tv");
        click(centre, "dod_confirm_btn");
    }

    @Test
    public void thirdAccountVerificationThenDouYinBinds() throws Exception {
        BackendServer.config("fcm", 0);
        String uin = login(game, callbacks, "13800000005");
        DodAccountActivity centre = centre();
        verifyToBind(centre, "13800000005", "dod_dy_tv");
        // The DouYin app answers the authorisation at the entry activity; the account is bound.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(next(DodDouYinEntryActivity.class).isFinishing());
        waitUntil(() -> shown(centre, DodAccountCenterFragment.class));
        assertEquals(text("dod_account_bind_success_tip"), lastToast());
        click(centre, "dod_manage_account_rl");
        waitUntil(() -> shown(centre, DodAccountManageFragment.class));
        assertEquals("抖音用户" + uin, SdkTestBase.<TextView>view(centre, "dod_dy_tv").getText().toString());
    }

    @Test
    public void weChatBindConflictKeepsTheLoggedInAccount() throws Exception {
        BackendServer.config("fcm", 0);
        installWeChat();
        // Another player signed in with this WeChat account.
        DodSDKApi.login(game, "p");
        DodLoginActivity login = next(DodLoginActivity.class);
        waitUntil(() -> shown(login, DodMobileLoginFragment.class));
        agree(login);
        click(login, "dod_wx_login_ll");
        assertEquals("com.tencent.mm", nextStartedPackage());
        weChatAnswers("wx-owner");
        next(DodWxLoginEntryActivity.class);
        waitUntil(() -> callbacks.stream().anyMatch(c -> c.startsWith("loginSuccess")));
        DodSDKApi.logout();
        later();
        String uin = login(game, callbacks, "13800000006");
        DodAccountActivity centre = centre();
        verifyToBind(centre, "13800000006", "dod_wx_tv");
        // The SDK asked WeChat; WeChat answers with the same account.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("com.tencent.mm", nextStartedPackage());
        weChatAnswers("wx-owner");
        next(DodWxLoginEntryActivity.class);
        waitUntil(() -> shown(centre, DodAccountManageSelectFragment.class));
        click(centre, "rb_original");
        assertFalse(view(centre, "btn_confirm").isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(view(centre, "btn_confirm").isEnabled());
        click(centre, "btn_confirm");
        waitUntil(() -> shown(centre, DodAccountCenterFragment.class));
        click(centre, "dod_manage_account_rl");
        waitUntil(() -> shown(centre, DodAccountManageFragment.class));
        assertEquals("微信用户" + uin, SdkTestBase.<TextView>view(centre, "dod_wx_tv").getText().toString());
    }

    @Test
    public void deletingThisLoginDevice() throws Exception {
        BackendServer.config("fcm", 0);
        login(game, callbacks, "13800000007");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        DodSDKApi.showDeleteDeviceView(game);
        DodLoginActivity screen = next(DodLoginActivity.class);
        assertTrue(shown(screen, DodDeleteDeviceFragment.class));
        smsCode(screen, "13800000007", "dod_mobile_get_verify_code_tv");
        click(screen, "dod_confirm_btn");
        waitUntil(() -> callbacks.contains("logout"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void douYinBindConflictKeepsTheOtherAccount() throws Exception {
        BackendServer.config("fcm", 0);
        // Another player signed in with DouYin; the DouYin app will answer for that account again.
        DodSDKApi.login(game, "p");
        DodLoginActivity login = next(DodLoginActivity.class);
        waitUntil(() -> shown(login, DodMobileLoginFragment.class));
        agree(login);
        click(login, "dod_dy_login_ll");
        Intent owner = nextStarted();
        open(DodDouYinEntryActivity.class, owner);
        waitUntil(() -> callbacks.stream().anyMatch(c -> c.startsWith("loginSuccess")));
        DodSDKApi.logout();
        later();
        login(game, callbacks, "13800000008");
        DodAccountActivity centre = centre();
        verifyToBind(centre, "13800000008", "dod_dy_tv");
        waitUntil(() -> nextStarted() != null);
        open(DodDouYinEntryActivity.class, owner);
        waitUntil(() -> shown(centre, DodAccountManageSelectFragment.class));
        // Keeping the other account deletes this one: the player is logged out.
        click(centre, "rb_current");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(centre, "btn_confirm");
        waitUntil(() -> callbacks.stream().filter(c -> c.equals("logout")).count() == 2);
        assertTrue(centre.isFinishing());
    }
}
