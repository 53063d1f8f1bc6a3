package com.galrodex.dodsdk.api;

import org.json.JSONObject;

/**
 * User login/logout callback
 */
public interface DodUserEventListener {


    /**
     * 登录成功
     *
     * @param user
     */
    public void onLoginSuccess(DodSDKUser user);

    /**
     * 结束回调
     */
    public void onDodFinish();

    /**
     * 手机号登录成功通知
     *
     * @param user
     */
    public void onMobileCodeLoginSuccess(DodSDKUser user);

    /**
     * 手机号验证码发送状态
     * @param code
     * @param msg
     */
    public void OnMobileLoginCheck(int code, String msg,String type,int time);

    /**
     * 微信登录成功通知
     *
     * @param user
     */
    public void onWXLoginSuccess(DodSDKUser user);
    /**
     * 抖音登录成功通知
     *
     * @param user
     */
    public void onDYLoginSuccess(DodSDKUser user);

    /**
     * 小游戏登录成功通知
     *
     * @param user
     */
    public void onMiniGameLoginSuccess(DodSDKUser user);

    /**
     * 闪验登录成功通知
     *
     * @param user
     */
    public void onFlashLoginSuccess(DodSDKUser user);

    /**
     * 手机号快速登录成功
     */
    public void onQuickLoginSuccess(DodSDKUser user);
    /**
     * 手机号快速登录失败
     */
    public void onQuickLoginFailed(int loginType);

    /**
     * 登录失败通知
     * @param code
     * @param msg
     */
    public void onLoginFailed(int code, String msg);

    /**
     * 闪验登录失败通知
     *
     */
    public void onFlashLoginFailed();

    /**
     * 游客升级为正式账号
     */
    public void onRegMobileAccount(int code, String msg);


    /**
     * 绑定手机
     */
    public void onBindMobileMsg(int code, String msg);

    /**
     * 绑定微信
     */
    public void onBindWxMsg(int code, String msg, String nickName);
    /**
     * 覆盖微信
     */
    public void onCoverWxMsg(int code, String msg, String nickName);
    /**
     * 绑定抖音
     */
    public void onBindDyMsg(int code, String msg, String nickName);
    /**
     * 覆盖抖音
     */
    public void onCoverDyMsg(int code, String msg, String nickName);

    /**
     * binding phone send sms
     */
    public void onSendSms(int code, String msg, String type);

    /**
     * binding verity code
     */
    public void onVerityCode(int code, String msg, String uiName);


    /**
     * old mobile send sms
     */
    public void onOldMobileSendSms(int code, String msg);
    /**
     * 老手机换绑新手机
     */
    public void onOldMobileChangeNewMobile(int code, String msg);
    /**
     * 老手机绑定结果
     */
    public void onOldBindMobileMsg(int code, String msg);

    /**
     * guest login success
     *
     * @param user
     */
    public void onGuestRegLoginSuccess(DodSDKUser user);

    /**
     * real name callback
     */
    public void onRealNameMsg(int code, String msg, DodSDKUser user);

    /**
     * Takes no arguments, so an implementation gets no code, message or user with this event. Like
     * every method here it must be implemented, because the interface declares no defaults.
     */
    public void onNeedSetMobilePwd();

    /**
     * 刷新帐号信息回调
     *
     * @param code
     * @param msg
     */
    public void onGetAccountMsg(int code, String msg);

    /**
     * 刷新token回调
     *
     * @param code
     * @param obj
     */
    public void onGetToken(int code, JSONObject obj);
    /**
     * 数据上报回调
     *
     * @param code
     * @param msg
     */
    public void onDataReport(int code, String msg);

    /**
     * 提交实名信息
     *
     * @param code
     * @param msg
     */
    public void onSetNppaRealName(int code, String msg, DodSDKUser user);


    /**
     * 提交认证账号验证码
     *
     * @param code
     * @param obj
     */
    public void onThirdAccountVerifyCode(int code, JSONObject obj);

    /**
     * 设置密码结果
     *
     * @param code
     * @param msg
     * @param user
     */
    public void onSetPwdMsgRet(int code, String msg, DodSDKUser user);

    /**
     * 实名检查结果
     *
     * @param code
     * @param msg
     */
    public void onCheckRealNameMsg(int code, String msg, DodSDKUser user);


    /**
     * 删除设备回调
     *
     * @param code
     * @param msg
     */
    public void onDeleteDeviceMsg(int code, String msg);

    /**
     * 需要激活
     *
     */
    public void onNeedActive();

    /**
     * 激活返回结果
     *
     * @param code
     * @param msg
     */
    public void onActiveRet(int code, String msg);

}
