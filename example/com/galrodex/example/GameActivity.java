/*
 * Builds a vertical column of buttons, each wrapping one DodSDKApi call, then starts the SDK with
 * init and three callbacks that only print what arrives. Every Activity lifecycle step, plus
 * onNewIntent and onActivityResult, is forwarded to the DodSDKApi method of the same name. On the
 * way up (create, start, resume, restart) the forward comes after super; on the way down (pause,
 * stop, destroy) it comes before it. Clicks run on the UI thread, and addButton catches and prints
 * any exception a job throws, so a failing call does not end the activity.
 */
package com.galrodex.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galrodex.dodsdk.DodSDKApi;
import com.galrodex.dodsdk.api.DodSDKUser;
import com.galrodex.dodsdk.callback.DodInitCallback;
import com.galrodex.dodsdk.callback.DodLoginCallback;
import com.galrodex.dodsdk.callback.DodPayCallback;

import org.json.JSONObject;

/**
 * The host's part of a game: forwards its lifecycle to the SDK, calls init with callbacks that print
 * what they get, and has a button for each job.
 */
public class GameActivity extends Activity {
    public static final String APP_ID = "1001";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Buttons are added in order, so the login button is child 0 of this layout, and
        // RunExample presses it by that index.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        addButton(root, "登录", () -> DodSDKApi.login(this, "example"));
        addButton(root, "用户中心", () -> DodSDKApi.showAccountCenter(this));
        // JSONObject.put throws the checked JSONException, which is why Job.run may throw. The
        // app_order_id is "order" followed by the current millis, so each press makes a new order
        // id.
        addButton(root, "支付", () -> DodSDKApi.pay(this, new JSONObject()
                .put("app_order_id", "order" + System.currentTimeMillis())
                .put("product_id", "gem_60").put("price", "6").put("product_name", "60钻石")
                .put("product_number", "1").put("extra_info", "example")));
        addButton(root, "客服", () -> DodSDKApi.showKeFuView(this));
        // The method reference fits Job because logout is called with no arguments.
        addButton(root, "退出登录", DodSDKApi::logout);
        setContentView(root);

        // The SDK's onCreate runs after the content view is set and before init is called.
        DodSDKApi.onCreate(this);
        // All three callbacks only print. RunExample waits on
        // DodCoreConfig.LoginConfigInitSuccess, not on onInitSuccess.
        DodSDKApi.init(this, APP_ID, false, new DodInitCallback() {
            @Override
            public void onInitSuccess() {
                print("onInitSuccess");
            }

            @Override
            public void onInitFailure(String msg) {
                print("onInitFailure " + msg);
            }
        }, new DodLoginCallback() {
            @Override
            public void onLoginSuccess(DodSDKUser user, Object customParams) {
                print("onLoginSuccess uin=" + user.getUin() + " params=" + customParams);
            }

            @Override
            public void onLoginCancell(Object customParams) {
                print("onLoginCancell " + customParams);
            }

            @Override
            public void onLoginFail(Object customParams) {
                print("onLoginFail " + customParams);
            }

            @Override
            public void onLogout(Object o) {
                print("onLogout");
            }
        }, new DodPayCallback() {
            @Override
            public void onPaySuccess(String s) {
                print("onPaySuccess " + s);
            }

            @Override
            public void onPayCancel(String s) {
                print("onPayCancel " + s);
            }
        });
    }

    /**
     * Like Runnable, but allowed to throw, so the lambdas around JSONObject.put need no try block
     * of their own.
     */
    interface Job {
        void run() throws Exception;
    }

    private void addButton(LinearLayout root, String text, Job job) {
        Button button = new Button(this);
        button.setText(text);
        // Any failure becomes one printed line: the button text, then " failed: ", then the
        // exception.
        button.setOnClickListener(v -> {
            try {
                job.run();
            } catch (Exception e) {
                print(text + " failed: " + e);
            }
        });
        root.addView(button);
    }

    /**
     * Static so RunExample can print with the same [game] prefix, which keeps game lines apart
     * from [screen] lines in the output.
     */
    static void print(String line) {
        System.out.println("[game] " + line);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DodSDKApi.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DodSDKApi.onResume(this);
    }

    @Override
    protected void onPause() {
        // Down-going steps tell the SDK first and the framework second, the reverse of the
        // up-going steps.
        DodSDKApi.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        DodSDKApi.onStop(this);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DodSDKApi.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        DodSDKApi.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DodSDKApi.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DodSDKApi.onActivityResult(this, requestCode, resultCode, data);
    }
}
