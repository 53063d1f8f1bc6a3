// Stand-in for the QiYu customer-service chat SDK: keeps the user info and unread count it is given; opens no chat screen.
package com.qiyukf.unicorn.api;

import android.content.Context;

import com.qiyukf.unicorn.api.msg.OnPushMessageListener;

import java.util.ArrayList;
import java.util.List;

public class Unicorn {
    private static YSFUserInfo sUserInfo;
    private static int sUnreadCount;
    private static final List<UnreadCountChangeListener> sUnreadListeners = new ArrayList<>();
    // The last openServiceActivity call (read by tests).
    public static String lastServiceTitle;
    public static ConsultSource lastServiceSource;
    // The app key of the last init call (read by tests).
    public static String initAppKey;

    /**
     * Only the app key is kept and true is always returned, while the real SDK sets itself up with
     * the context, options and image loader.
     */
    public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        initAppKey = appKey;
        return true;
    }

    // No push messages arrive without the chat server.
    public static void addPushMessageListener(OnPushMessageListener listener) {
    }

    /**
     * The body is empty here, while the real SDK turns its status-bar notifications on or off.
     */
    public static void toggleNotification(boolean on) {
    }

    // null clears it (logout).
    public static boolean setUserInfo(YSFUserInfo userInfo) {
        sUserInfo = userInfo;
        return true;
    }

    public static YSFUserInfo getUserInfo() {
        return sUserInfo;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        lastServiceTitle = title;
        lastServiceSource = source;
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            sUnreadListeners.add(listener);
        } else {
            sUnreadListeners.remove(listener);
        }
    }

    public static int getUnreadCount() {
        return sUnreadCount;
    }

    // What the chat server would do when messages arrive or are read: tells every listener.
    public static void setUnreadCount(int count) {
        sUnreadCount = count;
        for (UnreadCountChangeListener listener : new ArrayList<>(sUnreadListeners)) {
            listener.onUnreadCountChange(count);
        }
    }
}
