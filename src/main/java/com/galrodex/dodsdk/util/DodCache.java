/*
 * Keeps one process-wide store of SDK state: the current Activity, its application Context, queues
 * of Activity and Fragment references, and the SDK's private SharedPreferences file.
 * setApplicationContext must run first, because getDodSharedPreferences throws while no Context is
 * set, and every stored read or write goes through it. SaveDataToSP writes a value of a supported
 * type with a blocking commit. GetDodToken and getDodSdkActiveTime read from that same file, and
 * the active time is written on its first read.
 */
package com.galrodex.dodsdk.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

public class DodCache {

    /**
     * Name of the preferences file. Changing it makes values saved earlier, such as the token and
     * the active time, unreachable.
     */
    private final String DOD_SDK_COFIG = "dod_sdk_cofig";
    //登陆key缓存标志
    public static final String LOGIN_KEY_FLAG = "login_key_flag";

    private static DodCache instance;
    //Fragment引用队列
    private final Deque<Fragment> mFragmentRef;
    //Activity引用队列
    private final Deque<Activity> mActivityRef;
    /**
     * Set only in setApplicationContext, from the Activity's application Context, so it stays
     * usable after that Activity finishes.
     */
    private Context mContext;
    private Activity mActivity;
    /**
     * Static and filled on the first successful getDodSharedPreferences call. It is never reset,
     * so later setApplicationContext calls keep using the same object.
     */
    private static SharedPreferences sPreferences;
    /**
     * Zero-length arrays used only as lock objects: instanceLock guards creation of the instance, saveLock
     * guards SaveDataToSP.
     */
    private static byte[] instanceLock = new byte[0];
    private static byte[] saveLock = new byte[0];

    /**
     * Key holding the first-seen time as a string of epoch seconds.
     */
    private static String DOD_SDK_ACTIVE_TIME = "dod_sdk_active_time";


    /**
     * The fragment deque starts empty and grows on demand. Additions go through the synchronized
     * setFragmentRef.
     */
    private DodCache() {
        mFragmentRef = new ArrayDeque<>(0);
        // Its iterators allow removal while a loop walks it (finishActivies, finish).
        mActivityRef = new ConcurrentLinkedDeque<>();
    }

    /**
     * Double-checked creation: the second null test inside the lock stops two threads that both
     * saw null from each building an instance.
     */
    public static DodCache getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new DodCache();
                }
            }
        }
        return instance;
    }

    /**
     * Null is ignored. The same Activity added twice is queued twice.
     */
    public synchronized void addActivityRef(final Activity activity) {
        if (activity != null) {
            mActivityRef.add(activity);
        }
    }

    /**
     * Returns the live deque itself, so a caller's removals change the cached queue.
     */
    public Deque<Activity> getActivityRef() {
        return mActivityRef;
    }

    public synchronized void setFragmentRef(Fragment fragment) {
        if (fragment != null) {
            mFragmentRef.add(fragment);
        }
    }

    public Deque<Fragment> getFragmentRef() {
        return mFragmentRef;
    }

    /**
     * When unset, this prints a stack trace as a warning instead of throwing, and returns null.
     * Callers must handle null.
     */
    public Context getApplicationContext() {
        if (mContext == null) {
            try {
                throw new Exception("Context in DodCache should not be null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mContext;
    }

    public Activity getApplicationActivity() {
        if (mActivity == null) {
            try {
                throw new Exception("Activity in DodCache should not be null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mActivity;
    }

    /**
     * activity must be non-null, or getApplicationContext throws NullPointerException.
     */
    public void setApplicationContext(Activity activity) {
        this.mActivity = activity;
        this.mContext = activity.getApplicationContext();
    }

    public SharedPreferences getDodSharedPreferences() {
        if (mContext == null) {
            // Thrown before any preferences access, so an early call fails loudly instead of
            // silently losing data.
            throw new RuntimeException("Context is null, please invoke DodSDKApi.int() first!");
        }
        if (sPreferences == null) {
            sPreferences = mContext.getSharedPreferences(DOD_SDK_COFIG, Context.MODE_PRIVATE);
        }
        return sPreferences;
    }

    /**
     * 保存数据
     */
    public boolean SaveDataToSP(final String key, final Object value) {
        final SharedPreferences mSharedPreferences = getDodSharedPreferences();
        synchronized (saveLock) {
            if (mSharedPreferences == null) {
                return false;
            }
            // Only String, Integer, Float, Long and Boolean are written. Any other type, or a null
            // value, falls through and returns false without writing. commit blocks until the
            // write finishes and returns whether it succeeded.
            if (value instanceof String) {
                return mSharedPreferences.edit().putString(key, (String) value).commit();
            } else if (value instanceof Integer) {
                return mSharedPreferences.edit().putInt(key, (Integer) value).commit();
            } else if (value instanceof Float) {
                return mSharedPreferences.edit().putFloat(key, (Float) value).commit();
            } else if (value instanceof Long) {
                return mSharedPreferences.edit().putLong(key, (Long) value).commit();
            } else if (value instanceof Boolean) {
                return mSharedPreferences.edit().putBoolean(key, (Boolean) value).commit();
            }
        }
        return false;
    }


    public String GetDodToken() {
        // Returns "" when no token is stored. The token is logged only while DodSdkLogger logging
        // is on.
        String mCachedToken =  getDodSharedPreferences().getString("token", "");
        DodSdkLogger.i(DodSdkLogger.Tag, "mCachedToken: " + mCachedToken);
        return mCachedToken;
    }

    public String getDodSdkActiveTime() {
        String mActiveTime = getDodSharedPreferences().getString(DOD_SDK_ACTIVE_TIME, "");
        if (TextUtils.isEmpty(mActiveTime) || mActiveTime == null) {
            // Seconds since the epoch, from milliseconds divided by 1000. For example,
            // 1234567890123 ms is stored as "1234567890". The value is returned even if the save
            // fails, so a failed save means a new time on the next call.
            mActiveTime = String.valueOf(System.currentTimeMillis() / 1000);
            getInstance().SaveDataToSP(DOD_SDK_ACTIVE_TIME, mActiveTime);
            DodSdkLogger.i(DodSdkLogger.Tag, "save mActiveTime: " + mActiveTime);
        }
        return mActiveTime;
    }
}
