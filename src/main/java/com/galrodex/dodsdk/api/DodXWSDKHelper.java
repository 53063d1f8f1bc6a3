/*
 * Wraps the AuthHelper one-click phone login SDK behind a lazily created singleton.
 * initAutomatically starts SDK setup and sets a static flag, read later by getJYInitStatus, only
 * when its callback reports no error. oneClickLogin passes the SDK's result straight to the
 * caller's callback. Init should run first, because the flag starts false and is never reset.
 */
package com.galrodex.dodsdk.api;

import android.content.Context;
import android.util.Log;

import com.xuanwu.jiyansdk.AuthHelper;
import com.xuanwu.jiyansdk.GlobalAuthInfo;
import com.xuanwu.jiyansdk.utils.CompletionCallback;
import com.xuanwu.jiyansdk.utils.JiYanException;

public class DodXWSDKHelper {
    private static final String TAG = "DodXWSDKHelper";
    public final static int REQUEST_READ_PHONE_STATE = 1; //请求码
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DodXWSDKHelper sInstance = null;
    private DodXWSDKHelper(){}

    public static DodXWSDKHelper getInstance(){
        if ( sInstance == null) {
            synchronized( DodXWSDKHelper.class){
                if ( sInstance == null) {
                    sInstance = new DodXWSDKHelper();
                }
            }
        }
        return sInstance;
    }
    /**
     * Static, so it is written by the static init callback and read through any instance; it stays
     * false if init fails.
     */
    private static Boolean mJYInitSucess = false;

    public boolean getJYInitStatus(){
        return mJYInitSucess;
    }

    public static void initAutomatically(Context context){
        AuthHelper.initJiYanSDK(context, new CompletionCallback() {
            @Override
            public <T> void  handler(T t, JiYanException e) {
                if (e != null) {
                    System.out.println("error code:" + e.getCode());
                    System.out.println("error msg:" + e.getMsg());
                    Log.e(TAG,e.getDetail());
                } else {
                    Log.d(TAG,"initAutomatically sucess");
                    Log.d(TAG,GlobalAuthInfo.getSecurityPhone());
                    mJYInitSucess = true;
                }
            }
        });
    }

    public static void oneClickLogin(final CompletionCallback callback) {
        AuthHelper.oneClickLogin(new CompletionCallback() {
            @Override
            public <T> void  handler(T t, JiYanException e) {
                if (e == null) {
                    Log.i("Demo", "已获取token");
                }
                // Forwarded on both success and failure. A null callback throws here when the
                // result arrives.
                callback.handler(t, e);
            }
        });
    }

}
