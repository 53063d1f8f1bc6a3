/*
 * Application subclass that installs the activity-start hook in attachBaseContext, then in
 * onCreate registers activity lifecycle tracking and sets up third-party SDKs from manifest
 * meta-data. The first try block reads the XHAD flag, runs the QiYu init, and gives non-main
 * processes their own WebView data directory when either ad SDK class is on the classpath. The
 * second block reads the Baidu action settings from the same meta-data. The first block catches
 * every Exception, so a failure there still lets the Baidu setup run.
 */
package com.galrodex.thirdPlatform;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.baidu.mobads.action.BaiduAction;
import com.galrodex.dodsdk.DodSDKApi;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.utilities.DodActivityManagerHelper;

import xh.ad.XHADMethod;

public class GDTApplication extends Application
{

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.d("ThirdPlatform", "onCreate: Application");
        //初始化Application生命周期
        DodActivityManagerHelper.initActivityLifecycleCallbacks(this);
        try
        {
            ApplicationInfo applicationInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // metaData is null when the manifest declares no meta-data; the resulting
            // NullPointerException is caught below and also skips the QiYu and WebView steps.
            if (bundle.getBoolean("haveXHAD"))
            {
                //聚合广告初始化
                XHADMethod.getInstance().applicationInit(this);
            }
            //七鱼客服初始化
            DodSDKApi.QiYuInit(this);

            //非主进程使用独立的 WebView 数据目录
            if (isClassExist("com.velrilio.android.custom.adset.AdSetCustomerProxy") || isClassExist("com.anythink.core.api.ATSDK"))
            {
                // getProcessName and setDataDirectorySuffix both need API 28 (P); on older
                // versions no suffix is set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                {
                    String processName = getProcessName();
                    Log.e("AdSetCustomerProxy", "进程名：" + processName);
                    try
                    {
                        // Only secondary processes get a suffix, because the main process name
                        // equals the package name. setDataDirectorySuffix throws if a WebView was
                        // already used in this process, and the inner catch keeps that from
                        // aborting the outer block.
                        if (!getPackageName().equals(processName))
                        {
                            WebView.setDataDirectorySuffix(processName);
                        }
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        //百度统计
        try
        {
            ApplicationInfo applicationInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            String userActionSetId = PlatformInterface.readMetaString(bundle, "BAIDU_USER_ACTION_SET_ID");
            String appSecretKey = PlatformInterface.readMetaString(bundle, "BAIDU_APP_SECRET_KEY");
            String debugFlag = PlatformInterface.readMetaString(bundle, "BAIDU_DEBUG_LOG");
            // Baidu init runs only when the action set ID is present. Any non-empty debug value
            // turns logging on, so even the string false enables it.
            if (!TextUtils.isEmpty(userActionSetId))
            {
                boolean isDebug = false;
                if (!TextUtils.isEmpty(debugFlag))
                {
                    isDebug = true;
                    Log.d("GameApplication", "BaiduAction  debug  日志已开启");
                }
                BaiduAction.setPrintLog(isDebug);
                // Long.valueOf requires the set ID to be a decimal integer string.
                BaiduAction.init(this, Long.valueOf(userActionSetId), appSecretKey);
                BaiduAction.enableClip(false);
                BaiduAction.setActivateInterval(this, 7);
            }

        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

    }

    @Override
    protected void attachBaseContext(Context base)
    {
        // attachBaseContext runs before onCreate, so the proxy is installed before any activity
        // starts. hookStartActivity catches its own reflection errors itself, so only other
        // exceptions reach this catch; rethrowing them fails application startup.
        super.attachBaseContext(base);
        try
        {
            HookUtils.hookStartActivity();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Looks up an optional SDK class through this class's loader. A missing class and a class
     * whose dependencies fail to link both give false instead of throwing.
     */
    public boolean isClassExist(String className)
    {
        try
        {
            return this.getClass().getClassLoader().loadClass(className) != null;
        }
        catch (ClassNotFoundException | NoClassDefFoundError unused)
        {
            return false;
        }
    }
}
