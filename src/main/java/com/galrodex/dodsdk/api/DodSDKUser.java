/*
 * Holds the signed-in account's state (ids, token, login flags, real-name data, nicknames) and
 * drives the anti-addiction play-time countdown. The countdown begins in setLeftGameTime when mFcm
 * is on and no countdown is already running. It then ticks once a minute through a DodOnlineTimer
 * and reports to DodUserManager through onLineTimeTips and upLeftGameTime. initDodSDKUser, also
 * run by the constructor, resets the account fields and stops any running timer.
 */
package com.galrodex.dodsdk.api;

import android.text.TextUtils;
import android.util.Log;

import com.galrodex.dodsdk.callback.DodOnlineCallBack;
import com.galrodex.dodsdk.util.DodSdkLogger;

public class DodSDKUser {

    private static final String TAG = "DodSDK";


    /**
     * String values used as the SMS verification scene, one for each flow that sends a code.
     */
    public class SmsSceneType {
        public static final String RegisterSceneType = "register";
        public static final String BindPhoneSceneType = "bind";
        public static final String LoginSceneType = "login";
        public static final String ModifyPwdSceneType = "mod_pwd";
        public static final String DeleteDeviceSceneType = "delete_device";
        public static final String BindThirdAccountSceneType = "bind_third";
    }

    /**
     * Numeric account-type codes as stored in mAccountType; the values are not contiguous.
     */
    public class AccountType {
        public static final int GuestAccountType = 3;     //游客
        public static final int AccountAccountType = 2;   //账号
        public static final int MobileAccountType = 1;    //手机号
        public static final int WXh5AccountType = 5;      //微信H5
        public static final int ThirdAccountType = 50;    //第三方
        public static final int WXAccountType = 12;    //微信
    }

    public class VerifyType {
        public static final int SmsVerifyType = 1;       //手机短信验证码验证
        public static final int AccountVerifyType = 2;   //账号密码验证
        public static final int GuestVerfyType = 3;      //游客验证
    }

    private String mUin                   = "";      /*用户id*/
    private int    mCreateTime            = 0;       /*玩家 token 创建时间*/
    private int    mLoginTime             = 0;       /*玩家登录时间*/
    private int    mAccountType           = 0;       /*账号类型*/
    /**
     * Starts at 0 and is not reset by initDodSDKUser, so its value survives a reset.
     */
    private int isNppaRealName;//0未实名 1实名
    private String mToken                 = "";      /*玩家身份令牌*/
    private int    mVerifyType            = 0;       /*验证方式*/
    private boolean mNeedSetPwd           = false;   /*是否需要设置密码*/
    private boolean mForceSetPwd           = false;   /*是否强制需要设置密码*/
    private boolean mNeedActivate          = false;   /*是否需要激活码*/
    private String mUserName              = "";      /*用户名*/
    private String mPhoneNum              = "";      /*手机号*/
    private String mPwd                  = "";/*用户密码*/
    private String mNickName;//昵称
    private String mDyNickName;/*抖音昵称*/
    private String mWxNickName           = "";/*微信昵称*/
    private String mBingPhoneNum         = "";/*绑定手机号*/
    private String mCertificName         = "";/*实名认证名称*/
    private String mIdCard               = "";/*实名认证id*/
    private int mUnBlockTime             = 0;/*账号解封时间*/
    private boolean mAccDeleceTag        = false;/*是否为预删除*/
    private boolean mNeedSetMobile       = false;   /*是否需要设置手机号*/
    private boolean mNeedSetReal         = false;   /*是否需要实名认证*/
    private boolean mIsAdultUser         = false;     //是否成年用户
    private boolean mFcm                 = false;  //是否开启防沉迷
    /**
     * Static, so it is shared by every DodSDKUser instance: while true, no new countdown can begin
     * in any of them.
     */
    private static boolean mSetTime              = false; //是否已启动防沉迷计时
    private int mLeftGameTime            = 0;     //游戏的剩余时间，单位秒
    /**
     * Counts two-minute warnings in the current countdown so that warning is shown only once.
     */
    private int mShowCnt                 = 0;
    /**
     * Current countdown timer; null until setLeftGameTime starts one, and null again after
     * initDodSDKUser.
     */
    DodOnlineTimer mDtimer;

    public DodSDKUser() {
        DodSdkLogger.d("dodsdk", "This is DodSDKUser");
        initDodSDKUser();
    }

    public int getNppaRealNameState() {
        return isNppaRealName;
    }

    public void setNppaRealNameState(int RealNameState) {
        isNppaRealName = RealNameState;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserPwd() {
        return mPwd;
    }

    public synchronized void setIsAdultUser(boolean isAdultUser) {
        this.mIsAdultUser = isAdultUser;
        // Stops the countdown when real-name setup is not pending and the user is marked not
        // adult.
        if ((!mNeedSetReal) && (!isAdultUser) && mDtimer != null) {
            mDtimer.StopTimer();
        }
    }

    public synchronized void setFcm(boolean isFcm) {
        this.mFcm = isFcm;
    }

    public boolean getIsFcm(){
        return mFcm;
    }


    public static void setSetTime(boolean time) {
        mSetTime = time;
    }

    public int getmUnBlockTime() {
        return mUnBlockTime;
    }

    public void setmUnBlockTime(int mUnBlockTime) {
        this.mUnBlockTime = mUnBlockTime;
    }

    public boolean ismAccDeleceTag() {
        return mAccDeleceTag;
    }

    public void setmAccDeleceTag(boolean mAccDeleceTag) {
        this.mAccDeleceTag = mAccDeleceTag;
    }

    public synchronized void setLeftGameTime(int my_left_game_time) {
        this.mLeftGameTime = my_left_game_time;
        Log.e(TAG, "mFcm: " + mFcm+",mSetTime:"+mSetTime);
        // The new time is always stored, but nothing starts unless anti-addiction is on and no
        // countdown is already running.
        if (!(mFcm) || (mSetTime)) {
            return;
        }

        // Continues only when real-name setup is pending, the user is marked adult, or the
        // real-name state is 0.
        if (!(mNeedSetReal || mIsAdultUser || isNppaRealName == 0) || !mFcm) {
            return;
        }
        //防沉迷登录

        mSetTime = true;
        if (mLeftGameTime <= 0) {
            // A tip is shown at the start either way: true when no play time is left, false when
            // some remains.
            DodUserManager.getInstance().onLineTimeTips(true);
        } else {
            DodUserManager.getInstance().onLineTimeTips(false);
        }

        if (mLeftGameTime > 0) {

            // Ticks every 60 s and takes 60 s off each time. From 300 the ticks give 240, then 120
            // with the single two-minute warning, then 0. Reaching 0 stops the timer, clears
            // mSetTime so a later call can restart it, and shows the final tip.
            mDtimer = new DodOnlineTimer(1000 * 60);
            // Passing false delays the first tick by one period, so no time is taken off at the
            // moment the countdown starts.
            mDtimer.Begin(new DodOnlineCallBack() {

                @Override
                public void onUpdate() {

                    mLeftGameTime -= 60;
                    DodUserManager.getInstance().upLeftGameTime();
                    // Leaving the allowed login period ends the play time at once, whatever was
                    // left.
                    if (!DodUserManager.getInstance().isInLoginTime()) {
                        mLeftGameTime = 0;
                    }
                    if (mLeftGameTime <= 0) {
                        mLeftGameTime = 0;
                        mDtimer.StopTimer();
                        mSetTime = false;
                        mShowCnt = 0;
                        DodUserManager.getInstance().onLineTimeTips(true);
                        Log.e("logout", "game time over");
                    } else if (mLeftGameTime <= 2 * 60) {
                        if (mShowCnt == 0) {
                            mShowCnt += 1;
                            DodUserManager.getInstance().onLineTimeTips(false);
                        }
                    }
                }
            }, false);
        }
    }

    public boolean getIsAdultUser() {
        return mIsAdultUser;
    }

    public int getmLeftGameTime() {
        return mLeftGameTime;
    }

    public synchronized void setUserPwd(String userPwd) {
        this.mPwd = userPwd;
    }

    public synchronized void setUserName(String userName) {
        this.mUserName = userName;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    public synchronized void setPhoneNum(String phoneNum) {
        this.mPhoneNum = phoneNum;
    }

    public void setWxNickName(String wxNickName) {
        this.mWxNickName = wxNickName;
    }

    public String getWxNickName() {
        return mWxNickName;
    }

    public void setDyNickName(String dyNickName) {
        this.mDyNickName = dyNickName;
    }

    public String getDyNickName() {
        return mDyNickName;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public String getNickName() {
        return mNickName;
    }

    public synchronized void setUin(String uin) {
        // null is stored as empty, and getUin also maps null to empty, so callers never receive
        // null.
        mUin = null == uin ? "" : uin;
    }

    public String getUin() {
        return null == mUin ? "" : mUin;
    }

    public synchronized void setCreateTime(int createTime) {
        mCreateTime = createTime;
    }

    public int getCreateTime() {
        return mCreateTime;
    }

    public synchronized void setLoginTime(int loginTime) {
        mLoginTime = loginTime;
    }

    public int getLoginTime() {
        return mLoginTime;
    }

    public synchronized void setAccountType(int accountType) {
        mAccountType = accountType;
    }

    public int getAccountType() {
        return mAccountType;
    }


    public void setToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }

    public void setBingPhone(String mBingPhoneNum) {
        this.mBingPhoneNum = mBingPhoneNum;
    }

    public String getBingPhone() {
        return mBingPhoneNum;
    }

    public void setCertificName(String mCertificName) {
        this.mCertificName = mCertificName;
    }

    public String getCertificName() {
        return mCertificName;
    }

    public void setIdCard(String mIdCard) {
        this.mIdCard = mIdCard;
    }

    public String getIdCard() {
        return mIdCard;
    }


    public synchronized void setVerifyType(int verifyType) {
        mVerifyType = verifyType;
    }

    public int getVerifyType() {
        return mVerifyType;
    }

    public synchronized void setNeedSetPwd(boolean needSetPwd) {
        mNeedSetPwd = needSetPwd;
    }

    public synchronized void setForceSetPwd(boolean needSetPwd) {
        mForceSetPwd = needSetPwd;
    }

    public boolean getNeedSetPwd() {
        return mNeedSetPwd;
    }

    public boolean getForceSetPwd() {
        return mForceSetPwd;
    }

    public synchronized void setNeedActive(boolean needActive) {
        mNeedActivate = needActive;
    }

    public boolean getNeedActivate() {
        return mNeedActivate;
    }


    public String getLoginName() {
        // A bound phone number, when present, is preferred over the user name.
        if(!TextUtils.isEmpty(mBingPhoneNum)) {
            return mBingPhoneNum;
        } else {
            return mUserName;
        }
    }

    public synchronized void setNeedSetMobile(boolean needSetmoblie) {
        mNeedSetMobile = needSetmoblie;
    }

    public synchronized void setNeedSetReal(boolean needSetReal) {
        // Once a certificate name is known, real-name setup is never marked as needed, whatever
        // flag is passed.
        if(TextUtils.isEmpty(mCertificName)) {
            mNeedSetReal = needSetReal;
        } else {
            mNeedSetReal = false;
        }
    }

    public boolean getNeedSetMobile() {
        return mNeedSetMobile;
    }

    public boolean getNeedSetReal() {
        return mNeedSetReal;
    }


    /**
     * Leaves isNppaRealName, the nicknames and the ID card untouched.
     */
    public void initDodSDKUser() {
        mUin = "";
        mCreateTime = 0;
        mLoginTime = 0;
        mAccountType = 0;
        mToken = "";
        mVerifyType = 0;
        mNeedSetPwd = false;
        mNeedActivate = false;
        mForceSetPwd = false;
        mNeedSetMobile = false;
        mNeedSetReal = false;
        mUserName = "";
        mPhoneNum = "";
        mPwd = "";
        mBingPhoneNum = "";
        mCertificName ="";
        mIsAdultUser     = false;
        mLeftGameTime    = 0;
        mFcm = false;
        // mSetTime is static, so clearing it here also lets other instances start a countdown.
        mSetTime = false;
        mShowCnt         = 0;
        mUnBlockTime     = 0; /*账号解封时间*/
        mAccDeleceTag    = false;/*是否为预删除*/
       // The timer is stopped before the reference is dropped; otherwise its Handler would keep
       // posting ticks.
       if (mDtimer != null) {
           mDtimer.StopTimer();
       }
        mDtimer = null;
    }

}
