/*
 * Before each test it starts BackendServer, clears SDK statics left by earlier tests, and inits
 * the SDK on a plain Activity as a game does, recording each callback as a string in callbacks.
 * After each test it destroys the opened screens and frees the SDK. The SDK works on its own
 * thread and on the main looper, so helpers idle the looper and poll (waitUntil), advance the
 * looper clock (runClockUntil, await), or post a marker to the SDK thread (settle). Other helpers
 * open started activities with Robolectric, find views by resource name, and drive the login,
 * real-name and WeChat flows.
 */
package com.galrodex.dodsdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.galrodex.backend.BackendServer;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodSDKUser;
import com.galrodex.dodsdk.api.DodSdkEngine;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.callback.DodInitCallback;
import com.galrodex.dodsdk.callback.DodLoginCallback;
import com.galrodex.dodsdk.callback.DodPayCallback;
import com.galrodex.dodsdk.dialog.DodProgressDialogFragment;
import com.galrodex.dodsdk.util.Constants;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.view.activity.DodLoginActivity;
import com.galrodex.dodsdk.view.fragment.DodMobileLoginFragment;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in and inits the SDK on a plain game activity, as a game does; records
 * every callback the game receives ("initSuccess", "loginSuccess:<uin>", "payCancel:<s>", ...).
 * Each test is a new process on a new device: the SDK's static leftovers of earlier tests are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * App id passed to init; reported events carry it as the suffix of dod_appid.
     */
    protected static final String APP_ID = "1001";
    /**
     * Password that every logIn player is registered with.
     */
    protected static final String PASSWD = "pass1234";
    /** The SDK's screens (in view.fragment) kept in static fields, one instance each shared by every host activity. */
    private static final String[] KEPT_SCREENS = {"DodSYLoginFragment", "DodMobileLoginFragment", "DodMobileCodeFragment",
            "DodMobileVerifyPwdFragment", "DodMobileRegisterFragment", "DodMobileReSetPasswordFragment", "DodLoginActiveFragment",
            "DodMobileChangeFragment", "DodMobileUnbindFragment", "DodGuestMobileBindFragment", "DodXieyiFragment",
            "DodAccountLoginFragment", "DodAccountCenterFragment", "DodAccountManageFragment", "DodAccountManageSelectFragment",
            "DodKeFuFragment", "DodAccountRealNameFragment", "DodAccountSecurityFragment", "DodThirdAccountVerifyFragment",
            "DodDeleteDeviceFragment"};
    /**
     * CopyOnWriteArrayList lets the polling conditions iterate it (contains, stream, toString)
     * while callbacks are still being added.
     */
    protected final List<String> callbacks = new CopyOnWriteArrayList<>();
    /**
     * The host activity passed to init and to every DodSDKApi call; restartGame replaces it.
     */
    protected Activity game;
    /**
     * Controllers of the activities that open built, kept so closeScreens can destroy them.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startSdk() throws Exception {
        // BackendServer is started and reset before init, since init fetches its config from it.
        BackendServer.start();
        BackendServer.reset();
        // By default Alipay answers not paid, and the one-click login manager is set to TAP_LOGIN;
        // tests that need otherwise change it.
        PayTask.setPaid(false);
        OneKeyLoginManager.setTap(OneKeyLoginManager.TAP_LOGIN);
        // This device's stored data, not the one the SDK fetched in an earlier test.
        setStatic(DodCache.class, "sPreferences", null);
        // initGame returns only once the login config has loaded.
        initGame();
        // This test's Application, no shared screens yet, and no QiYuInit run (a game without JiYan).
        setStatic(DodUserManager.class, "mContext", null);
        setStatic(DodProgressDialogFragment.class, "dodProgressDialog", null);
        // For each listed fragment class, every static field of its own type is nulled, so no
        // instance built for an earlier test's activity is reused.
        for (String screen : KEPT_SCREENS) {
            Class<?> type = Class.forName("com.galrodex.dodsdk.view.fragment." + screen);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // An empty JiYan app id leaves the game without JiYan until a test calls QiYuInit.
        DodCoreConfig.JYAppId = "";
    }

    /** The game starts again (a new process): screens close, the SDK is freed and inited anew; the server and the app's stored data stay. */
    protected void restartGame() throws Exception {
        // Screens are destroyed before freeAll, and callbacks are cleared so the new init's
        // "initSuccess" sits at index 0 again.
        closeScreens(false);
        DodSDKApi.freeAll();
        idle();
        callbacks.clear();
        initGame();
    }

    private void initGame() throws Exception {
        // Cleared first so the wait below is for this init's config fetch rather than a true value
        // left from before.
        DodCoreConfig.LoginConfigInitSuccess = false;
        // setup drives the activity through create, start and resume, like a launched game
        // activity.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        DodSDKApi.init(game, APP_ID, false, new DodInitCallback() {
            @Override
            public void onInitSuccess() {
                callbacks.add("initSuccess");
            }

            @Override
            public void onInitFailure(String msg) {
                callbacks.add("initFailure:" + msg);
            }
        }, new DodLoginCallback() {
            @Override
            public void onLoginSuccess(DodSDKUser user, Object customParams) {
                callbacks.add("loginSuccess:" + user.getUin());
            }

            @Override
            public void onLoginCancell(Object customParams) {
                callbacks.add("loginCancel:" + customParams);
            }

            @Override
            public void onLoginFail(Object customParams) {
                callbacks.add("loginFail:" + customParams);
            }

            @Override
            public void onLogout(Object o) {
                callbacks.add("logout");
            }
        }, new DodPayCallback() {
            @Override
            public void onPaySuccess(String s) {
                callbacks.add("paySuccess:" + s);
            }

            @Override
            public void onPayCancel(String s) {
                callbacks.add("payCancel:" + s);
            }
        });
        // Blocks until the login config is loaded, so each test starts with a ready SDK.
        waitUntil(() -> DodCoreConfig.LoginConfigInitSuccess);
    }

    @After
    public void stopSdk() throws Exception {
        closeScreens(false);
        // freeAll runs after the screens are closed, then idle runs whatever it posted to the main
        // looper.
        DodSDKApi.freeAll();
        idle();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        // getDeclaredField finds only fields the type declares itself, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs what the main looper has due now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper while the SDK thread and the server work, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // 500 rounds of idle plus a 20 ms sleep give the SDK thread and the server about 10 s
        // before failing. The looper runs before each check, so posted callbacks land first.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        fail("condition not reached");
    }

    /** Reports wait a random 1-100 times their delay: runs the clock until the condition holds. */
    protected static void runClockUntil(BooleanSupplier done) {
        // At most 120 steps of 100 ms looper time, 12 s on the clock, each followed by a 20 ms
        // real sleep for other threads. The condition is checked before each step and once more at
        // the end.
        for (int i = 0; i < 120 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(20);
        }
        assertTrue("not reached", done.getAsBoolean());
    }

    /** Runs the clock until the server has a request to this path, and returns it. */
    protected static Map<String, String> await(String path) {
        runClockUntil(() -> BackendServer.lastRequest(path) != null);
        // settle then lets the SDK thread finish the work already queued before the caller reads
        // the request.
        settle();
        return BackendServer.lastRequest(path);
    }

    /** Waits until the SDK thread has run everything posted before (e.g. the config fetches of init). */
    protected static void settle() {
        AtomicBoolean done = new AtomicBoolean();
        // The marker runs only after everything posted before it on the SDK thread, so done
        // turning true means those tasks have finished.
        DodSdkEngine.post(() -> done.set(true));
        waitUntil(done::get);
    }

    /** Waits out the SDK's 2 s guard against double taps (it reads the wall clock). */
    protected static void later() {
        // A real sleep, because the guard reads the wall clock, which advancing the looper clock
        // does not move.
        sleep(2000);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Interruption is rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** Opens a screen as the host's framework would; finished ones are destroyed first, as Android does. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // Finished screens are destroyed before the new one is built.
        closeScreens(true);
        String started = intent.getComponent().getClassName();
        // WeChat calls the entry activities by their aliases <package>.wxapi.*.
        assertTrue(started, started.equals(type.getName()) || started.contains(".wxapi."));
        // setup runs create, start and resume with the SDK's intent, so its extras reach the
        // activity.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Waits for the next activity the SDK starts and opens it. */
    protected <T extends Activity> T next(Class<T> type) {
        // peek leaves the intent queued; nextStarted below then consumes it.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return open(type, nextStarted());
    }

    /** Destroys the screens this test opened (or only the finished ones), which frees the SDK's shared screens. */
    protected void closeScreens(boolean finishedOnly) {
        // Iterates a copy because matching controllers are removed from screens inside the loop.
        for (ActivityController<?> controller : new ArrayList<>(screens)) {
            if (!finishedOnly || controller.get().isFinishing()) {
                // Activities already destroyed are not destroyed again, but they are still dropped
                // from the list.
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
                screens.remove(controller);
            }
        }
    }

    /** The next activity the SDK started, or null. */
    protected static Intent nextStarted() {
        // Removes and returns the oldest intent in Robolectric's queue of started activities.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The last activity the SDK started (and forgets the ones before it). */
    protected static Intent lastStarted() {
        Intent last = null;
        // Drains the queue and keeps the newest: if login then started the real-name form, the
        // form's intent is returned and both leave the queue.
        for (Intent i; (i = nextStarted()) != null; ) {
            last = i;
        }
        assertNotNull("no activity started", last);
        return last;
    }

    /** The view with this id on a screen: an activity, or a fragment (only its own views; a host may hold several alike). */
    protected static <T extends View> T view(Object screen, String idName) {
        // For a fragment the search stays within its own view, so a host holding several fragments
        // with the same ids finds the right one.
        View root = screen instanceof Fragment ? ((Fragment) screen).getView() : ((Activity) screen).getWindow().getDecorView();
        // Ids are looked up by resource name through ResourceUtils.
        T view = root.findViewById(ResourceUtils.getId(RuntimeEnvironment.getApplication(), idName));
        assertNotNull("view " + idName, view);
        return view;
    }

    /** Types the text into the field with this id. */
    protected static void type(Object screen, String id, String text) {
        SdkTestBase.<EditText>view(screen, id).setText(text);
    }

    /** Clicks the view with this id, as a player can only when it is shown and enabled, and runs what the click posted. */
    protected static void click(Object screen, String id) {
        View view = view(screen, id);
        // Fails the test rather than clicking a hidden or disabled view that a player could not
        // reach.
        assertTrue(id + " shown and enabled", view.isShown() && view.isEnabled());
        view.performClick();
        // Runs the work the click posted to the main looper.
        idle();
    }

    /** Ticks the agreement box unless it is ticked already. */
    protected static void agree(Object screen) {
        // Clicking toggles the box, so it is clicked only when unchecked.
        if (!SdkTestBase.<CheckBox>view(screen, "dod_agreement_check_box").isChecked()) {
            click(screen, "dod_agreement_check_box");
        }
    }

    /** Whether the host shows this screen (added, not hidden, with its views). */
    protected static boolean shown(Activity a, Class<? extends Fragment> type) {
        // Fragments are looked up by a tag equal to their class name.
        Fragment f = a.getFragmentManager().findFragmentByTag(type.getName());
        return f != null && f.isAdded() && !f.isHidden() && f.getView() != null;
    }

    /** On the login screen the SDK started: the player agrees to the terms and picks this way in ("dod_guest_login_ll", ...). */
    protected DodLoginActivity loginBy(String way) {
        DodLoginActivity screen = next(DodLoginActivity.class);
        // Waits for the mobile login fragment to show before ticking the agreement on it.
        waitUntil(() -> shown(screen, DodMobileLoginFragment.class));
        agree(screen);
        click(screen, way);
        return screen;
    }

    /** On the login screen the SDK started: password login with this phone and password; returns the screen. */
    protected DodLoginActivity enterPassword(String mobile, String passwd) {
        // "dod_account_login_ll" picks password login.
        DodLoginActivity screen = loginBy("dod_account_login_ll");
        submitPassword(screen, mobile, passwd);
        return screen;
    }

    /** On the password login screen: types the phone and password and logs in. */
    protected static void submitPassword(Object screen, String mobile, String passwd) {
        type(screen, "dod_password_edt", passwd);
        type(screen, "dod_account_edt", mobile);
        click(screen, "dod_account_login_tv");
    }

    /** A registered phone player logs in with the password through the login screens; waits for the game's callback. */
    protected String logIn(String mobile) throws Exception {
        // addPlayer returns the uin BackendServer gives the player; the wait matches that exact
        // uin.
        String uin = BackendServer.addPlayer(mobile, PASSWD);
        DodSDKApi.login(game, "p");
        enterPassword(mobile, PASSWD);
        waitUntil(() -> callbacks.contains("loginSuccess:" + uin));
        return uin;
    }

    /** On the real-name form: types the name and ID card number and submits them. */
    protected static void submitRealName(Object screen, String name, String idCard) {
        type(screen, "dod_real_name_edt", name);
        type(screen, "dod_id_card_edt", idCard);
        click(screen, "dod_confirm_btn");
    }

    /** A game's order of gems at this price, as DodSDKApi.pay takes it. */
    protected static JSONObject order(String id, String price) throws Exception {
        // product_id is "p" plus the price, so order("G1", "6") gives "p6"; product_number is
        // always "1" and extra_info "x1".
        return new JSONObject().put("app_order_id", id).put("product_id", "p" + price).put("price", price)
                .put("product_name", "gems").put("product_number", "1").put("extra_info", "x1");
    }

    /** The app's string resource of this name. */
    protected static String text(String name) {
        // The resource is looked up by name through ResourceUtils, then read from this test's
        // Application.
        return RuntimeEnvironment.getApplication().getString(ResourceUtils.getStringId(RuntimeEnvironment.getApplication(), name));
    }

    /** The text of the last toast shown ("null" if none). */
    protected static String lastToast() {
        // String.valueOf turns a missing toast into "null", which tests compare against.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The WeChat app as installed on a phone, signed with the key the WeChat SDK checks. */
    protected static void installWeChat() throws Exception {
        // Reads, by reflection from the WeChat SDK's own class, the signature it compares against,
        // so the installed package passes the SDK's check.
        Field key = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        key.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) key.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        // The SDK version and pay entry class go into the package metadata as WeChat's own package
        // carries them.
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000D00);
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        // Installed into Robolectric's package manager for this test's Application.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** WeChat answers the SDK's request at this entry (".wxapi.*") through its message channel, as the WeChat app does. */
    protected static void weChatAnswers(BaseResp resp, String entry) {
        Bundle bundle = new Bundle();
        // The response is written into the bundle that the message channel delivers.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        // The target class is this app's package plus the entry suffix, e.g.
        // ".wxapi.WXEntryActivity".
        args.targetClassName = args.targetPkgName + entry;
        // Carries the SDK's own WX_APP_ID as the answering appid.
        args.content = "weixin://sendresp?appid=" + Constants.WX_APP_ID;
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
    }

    /** WeChat answers the SDK's login request with this auth code. */
    protected static void weChatAnswers(String code) {
        // A SendAuth response with this code and state "wx_login", delivered to the login entry
        // WXEntryActivity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "wx_login";
        weChatAnswers(resp, ".wxapi.WXEntryActivity");
    }
}
