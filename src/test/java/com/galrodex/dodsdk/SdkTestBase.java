package com.galrodex.dodsdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.galrodex.backend.BackendServer;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodSDKUser;
import com.galrodex.dodsdk.callback.DodInitCallback;
import com.galrodex.dodsdk.callback.DodLoginCallback;
import com.galrodex.dodsdk.callback.DodPayCallback;
import com.galrodex.dodsdk.util.ResourceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in and inits the SDK on a plain game activity, as a game does; records
 * every callback the game receives ("initSuccess", "loginSuccess:<uin>", "payCancel:<s>", ...).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static final String APP_ID = "1001";
    protected final List<String> callbacks = new CopyOnWriteArrayList<>();
    protected Activity game;

    @Before
    public void startSdk() throws Exception {
        BackendServer.start();
        BackendServer.reset();
        PayTask.setPaid(false);
        initGame();
    }

    /** The game starts again (a new process): the SDK is freed and inited anew; the server and the app's stored data stay. */
    protected void restartGame() throws Exception {
        DodSDKApi.freeAll();
        idle();
        initGame();
    }

    private void initGame() throws Exception {
        DodCoreConfig.LoginConfigInitSuccess = false;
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
        waitUntil(() -> DodCoreConfig.LoginConfigInitSuccess);
    }

    @After
    public void stopSdk() throws Exception {
        DodSDKApi.freeAll();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper while the SDK thread and the server work, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }

    /** Starts the activity the SDK asked for last, as the host's framework would. */
    protected <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends View> T view(Activity activity, String idName) {
        T view = activity.findViewById(ResourceUtils.getId(activity, idName));
        assertNotNull("view " + idName, view);
        return view;
    }

    /** As in a new process: drops the SDK's shared (static) screen instances of these fragment types. */
    protected static void newScreens(Class<?>... types) throws IllegalAccessException {
        for (Class<?> type : types) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    protected static String lastToast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
