/*
 * Defines the callbacks an ad-delivery SDK takes from the host: package id lookup, init at
 * application and activity creation, role and logout reports, exit, and forwarding of each
 * activity lifecycle event, new intents, activity results, configuration changes and permission
 * results.
 */
package xh.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import xh.jh.base.info.XHRoleData;

/**
 * 投放SDK生命周期及上报接口
 */
public interface XHADLifeCycle {
    String getPackageId(Context context);

    void applicationInit(Context context);

    void oncreateInit(Activity activity);

    void exit();

    void submitRole(XHRoleData xhRoleData);

    void logout(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
