/*
 * Keeps the current role in static strings, so there is one role per process and each submission
 * overwrites the last. Most fields are public and used directly. The last four are private and
 * reachable only through their getters and setters.
 */
package com.galrodex.dodsdk.util;

/**
 * The game's current role, as submitted by the game or its bridge. Read by orders, customer
 * service and the reports.
 */
public class ConstantsRoleInfo {
    public static String RoleId = "";
    public static String RoleName = "";
    public static String AreaName = "";
    public static String RoleLevel = "";
    public static String FightVal = "";
    public static String AreaID = "";
    public static boolean IsEnterGame;

    // Digits or "", parsed as an int by the customer-service grouping.
    private static String CumulativeRecharge = "0";
    /**
     * Stored as given: the setters check nothing, so a null passed in is kept and returned.
     */
    private static String LastLoginTime = "";
    private static String LastBuyTime = "";
    private static String LevelIdProgress = "";

    public static String getRoleLevel() {
        return RoleLevel;
    }

    public static void setRoleLevel(String roleLevel) {
        RoleLevel = roleLevel;
    }

    public static String getFightVal() {
        return FightVal;
    }

    public static void setFightVal(String fightVal) {
        FightVal = fightVal;
    }

    public static String getCumulativeRecharge() {
        return CumulativeRecharge;
    }

    public static void setCumulativeRecharge(String cumulativeRecharge) {
        CumulativeRecharge = cumulativeRecharge;
    }

    public static String getLastLoginTime() {
        return LastLoginTime;
    }

    public static void setLastLoginTime(String lastLoginTime) {
        LastLoginTime = lastLoginTime;
    }

    public static String getLastBuyTime() {
        return LastBuyTime;
    }

    public static void setLastBuyTime(String lastBuyTime) {
        LastBuyTime = lastBuyTime;
    }

    public static String getLevelIdProgress() {
        return LevelIdProgress;
    }

    public static void setLevelIdProgress(String levelIdProgress) {
        LevelIdProgress = levelIdProgress;
    }
}
