/*
 * Static methods pass the game's calls to a channel platform that initWithInstance creates, and
 * pass results back to the engine as text messages. Every outgoing message goes through send,
 * which hands the method name and its text to DodBaseContext.UnitySendMessage. Settings come from
 * two places: the SdkCfg.bytes asset, which is parsed once and kept, and manifest meta-data
 * bundles. The role getters only read values that the SDK's ConstantsRoleInfo and DodUserManager
 * hold.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.os.Bundle;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.ConstantsRoleInfo;
import com.galrodex.thirdPlatform.ThirdPlatform;
import com.galrodex.utilities.DodBaseContext;

import org.json.JSONObject;

/**
 * The static bridge the game's engine calls. It creates and holds the channel platform and forwards
 * the game's calls to it; the platform's results go to the engine's GameObject GAME_OBJECT, each
 * under the name of the method that sends it. The host activity forwards its lifecycle to
 * getPlatform().
 */
public class PlatformInterface {
    /**
     * The engine finds the receiver by this exact name, so changing it cuts off every result the
     * game expects.
     */
    public static final String GAME_OBJECT = "DodPlatform";

    /**
     * Null until initWithInstance runs. Every forwarding method below dereferences it, so calling
     * one earlier throws NullPointerException.
     */
    private static IThirdPlatform sPlatform;
    /**
     * Set on the first successful read and parse, then reused. It stays null while reading or
     * parsing fails.
     */
    private static JSONObject sSdkCfg;

    /**
     * Each call builds a fresh ThirdPlatform and replaces any earlier one. The new instance gets
     * the activity and the saved state only after it is stored.
     */
    public static void initWithInstance(Activity activity, Bundle savedInstanceState) {
        sPlatform = new ThirdPlatform();
        sPlatform.initWithInstance(activity, savedInstanceState);
    }

    public static IThirdPlatform getPlatform() {
        return sPlatform;
    }

    public static int login() {
        return sPlatform.login();
    }

    public static void GameToPlatformLogout() {
        sPlatform.GameToPlatformLogout();
    }

    public static void doSdkPay(String itemID, String itemName, String callbackUrl, int num, float money, String extData) {
        sPlatform.doSdkPay(itemID, itemName, callbackUrl, num, money, extData);
    }

    public static int exitGame() {
        return sPlatform.exitGame();
    }

    public static void DealMessage(int type, String msg) {
        sPlatform.DealMessage(type, msg);
    }

    // Results to the game

    public static void onLoginSuccess(JSONObject userInfo) {
        // userInfo must not be null here, unlike onPaySuccess's argument. Its JSON text is the
        // whole message.
        send("onLoginSuccess", userInfo.toString());
    }

    public static void onLoginCancel(JSONObject info) {
        send("onLoginCancel", info.toString());
    }

    /**
     * A pay result that was not JSON arrives as null and is sent as "".
     */
    public static void onPaySuccess(JSONObject result) {
        send("onPaySuccess", result == null ? "" : result.toString());
    }

    public static void onPayCancel(int code) {
        // The code travels as its decimal text, e.g. -1 becomes "-1".
        send("onPayCancel", String.valueOf(code));
    }

    public static void PlatformToGameLogout() {
        // A logout carries no data, so the message is the empty string.
        send("PlatformToGameLogout", "");
    }

    public static void OnPlatformExit(boolean exit) {
        // Sent as "true" or "false".
        send("OnPlatformExit", String.valueOf(exit));
    }

    /**
     * Lets the platform send any method name to the game object. data must not be null.
     */
    public static void sendU3dMessage(String method, JSONObject data) {
        send(method, data.toString());
    }

    private static void send(String method, String msg) {
        // Every result passes through here, so without Unity all of them end as a single log line.
        DodBaseContext.UnitySendMessage(GAME_OBJECT, method, msg);
    }

    // Configuration

    /**
     * A value of assets/SdkCfg.bytes (JSON), "" when absent. The file is read here on first use, so
     * it does not wait for DodSDKApi.init to load it.
     */
    public static String GetDodSdkCfg(String key) {
        // optString gives "" for a missing key and the text of a non-string value, e.g. a number 3
        // comes back as "3".
        return sdkCfg().optString(key);
    }

    /**
     * synchronized so two threads asking at once read the asset only once. A failed read returns
     * an empty object without storing it, so the next call tries the file again.
     */
    private static synchronized JSONObject sdkCfg() {
        if (sSdkCfg == null) {
            try {
                sSdkCfg = new JSONObject(DodCoreConfig.readAsset(DodBaseContext.getContext(), "SdkCfg.bytes"));
            } catch (Exception e) {
                e.printStackTrace();
                return new JSONObject();
            }
        }
        return sSdkCfg;
    }

    /**
     * A meta-data value as text ("" when absent); numbers arrive as Integer, so they are turned
     * into text too.
     */
    public static String readMetaString(Bundle bundle, String key) {
        // A null bundle or a missing key gives "", never null.
        if (bundle == null || !bundle.containsKey(key)) {
            return "";
        }
        // String.valueOf also covers a key stored with a null value, which comes out as "null".
        return String.valueOf(bundle.get(key));
    }

    // The game's role, where the game's values stand

    public static String getSdkUin() {
        return DodUserManager.getInstance().getUin();
    }

    public static String getRoleID() {
        // These role values are whatever ConstantsRoleInfo currently holds; nothing in this class
        // sets them.
        return ConstantsRoleInfo.RoleId;
    }

    public static String getRoleName() {
        return ConstantsRoleInfo.RoleName;
    }

    public static String getLevel() {
        return ConstantsRoleInfo.getRoleLevel();
    }

    public static String getAreaID() {
        return ConstantsRoleInfo.AreaID;
    }

    public static String getAreaName() {
        return ConstantsRoleInfo.AreaName;
    }

    public static String getFightVal() {
        return ConstantsRoleInfo.getFightVal();
    }

    /**
     * The game hands the SDK no VIP level; as the XH role report asks, none is sent as 0.
     */
    public static String getVipLv() {
        return "0";
    }
}
