/*
 * Holds only String constants, each naming one SDK step. Each value is exactly its own field name.
 * Names starting with dod_event_sdk_ mark SDK lifecycle and login or real-name screen steps. Plain
 * dod_ names mark requests, and a dod_on_..._ret name marks the handling of a request's reply,
 * such as dod_wx_login beside dod_on_get_wx_verify_ret. The interface has no methods, so it only
 * supplies these names to code that uses them.
 */
package com.galrodex.dodsdk.util;

/**
 * Interface fields are implicitly public static final. These String literals are compile-time
 * constants, so Java copies them into the classes that use them. After changing a value, recompile
 * those classes or they keep the old string. Renaming a field alone leaves the emitted string
 * unchanged, and changing a value renames that event for anything that groups records by it.
 */
public interface ConstantsEvenLog {

    //sdk初始化
    String dod_event_sdk_init = "dod_event_sdk_init";
    //sdk初始化失败
    String dod_event_sdk_init_fail = "dod_event_sdk_init_fail";
    //sdk初始化成功
    String dod_event_sdk_init_succ = "dod_event_sdk_init_succ";
    //游戏登录拉起sdk界面
    String dod_event_sdk_login_pull_up = "dod_event_sdk_login_pull_up";
    //静默登陆并授权，登陆成功
    String dod_event_sdk_minigame_login_succ = "dod_event_sdk_minigame_login_succ";
    //拉起闪验授权登陆页面
    String dod_event_sdk_shanyan_authorization_succ = "dod_event_sdk_shanyan_authorization_succ";
    //点击闪验登录
    String dod_event_sdk_shanyan_click = "dod_event_sdk_shanyan_click";
    //闪验登陆成功
    String dod_event_sdk_shanyan_login_succ = "dod_event_sdk_shanyan_login_succ";
    //拉起登陆页面
    String dod_event_sdk_login_pull_up_succ = "dod_event_sdk_login_pull_up_succ";
    //手机/账号登陆拉起成功
    String dod_event_sdk_account_pull_up_succ = "dod_event_sdk_account_pull_up_succ";
    //点击手机验证码登录
    String dod_event_sdk_verify_code_click = "dod_event_sdk_verify_code_click";
    //点击账号登录
    String dod_event_sdk_account_login_click = "dod_event_sdk_account_login_click";
    //点击去注册
    String dod_event_sdk_reg_click = "dod_event_sdk_reg_click";
    //点击发送注册验证码
    String dod_event_sdk_reg_verify_code_click = "dod_event_sdk_reg_verify_code_click";
    //游客登录按钮点击
    String dod_event_sdk_guest_login_click = "dod_event_sdk_guest_login_click";
    //登陆成功
    String dod_event_sdk_login_succ = "dod_event_sdk_login_succ";
    //抖音登陆成功
    String dod_event_sdk_dy_login_succ = "dod_event_sdk_dy_login_succ";
    //微信登陆成功
    String dod_event_sdk_wx_login_succ = "dod_event_sdk_wx_login_succ";
    //注册账号登陆成功
    String dod_event_sdk_account_reg_succ = "dod_event_sdk_account_reg_succ";
    //账号登陆成功
    String dod_event_sdk_account_login_succ = "dod_event_sdk_account_login_succ";
    //调用sdk的实名弹框
    String dod_event_sdk_set_real_name_ret = "dod_event_sdk_set_real_name_ret";
    //实名弹窗拉起成功
    String dod_event_sdk_realName_pull_up_succ = "dod_event_sdk_realName_pull_up_succ";
    //实名输入框点击
    String dod_event_sdk_realName_name_edt_click = "dod_event_sdk_realName_name_edt_click";
    //实名证件号输入框点击
    String dod_event_sdk_realName_id_edt_click = "dod_event_sdk_realName_id_edt_click";
    //实名提交
    String dod_event_sdk_realName_btn_click = "dod_event_sdk_realName_btn_click";
    //实名弹窗关闭
    String dod_event_sdk_realName_view_close = "dod_event_sdk_realName_view_close";
    //实名客服
    String dod_event_sdk_realName_view_click_kefuBtn = "dod_event_sdk_realName_view_click_kefuBtn";
    //sdk返回游戏回调成功
    String dod_event_sdk_callback_succ = "dod_event_sdk_callback_succ";


    //账号登录返回，解析完成，判断登录情况和设备信息
    String dod_on_parse_login_ret = "dod_on_parse_login_ret";
    //游客登录（静默登录）返回，解析完成，判断登录情况
    String dod_on_guest_login_msg_ret = "dod_on_guest_login_msg_ret";
    //游客登录
    String dod_guest_login = "dod_guest_login";
    //抖音登陆返回
    String dod_on_get_dy_verify_ret = "dod_on_get_dy_verify_ret";
    //抖音bind接口返回
    String dod_on_dy_bind_msg_ret = "dod_on_dy_bind_msg_ret";
    //抖音cover接口返回
    String dod_on_dy_cover_msg_ret = "dod_on_dy_cover_msg_ret";
    //抖音绑定
    String dod_dy_bind = "dod_dy_bind";
    //抖音登陆
    String dod_dy_login = "dod_dy_login";
    //删除设备返回
    String dod_on_delete_device_ret = "dod_on_delete_device_ret";
    //删除登录设备
    String dod_delete_login_device = "dod_delete_login_device";
    //微信登陆返回
    String dod_on_get_wx_verify_ret = "dod_on_get_wx_verify_ret";
    //微信cover接口返回
    String dod_on_wx_cover_msg_ret = "dod_on_wx_cover_msg_ret";
    //手机绑定接口返回
    String dod_on_mobile_bind_msg_ret = "dod_on_mobile_bind_msg_ret";
    //微信绑定
    String dod_wx_bind = "dod_wx_bind";
    //微信登陆
    String dod_wx_login = "dod_wx_login";
    //注册返回接口返回
    String dod_on_account_register_msg_ret = "dod_on_account_register_msg_ret";
    //设置密码接口返回
    String dod_onset_pwd_msg_ret = "dod_onset_pwd_msg_ret";
    //设置密码
    String dod_set_password = "dod_set_password";
    //注册
    String dod_account_register = "dod_account_register";


    //BlockBox黑匣子获取人机交互分值失败
    String dod_get_blockbox_fail = "dod_get_blockbox_fail";
    //注册页面发送短信验证码
    String dod_mobile_send_sms = "dod_mobile_send_sms";
    //注册获取验证码接口返回
    String dod_on_mobile_send_sms_ret = "dod_on_mobile_send_sms_ret";
    //绑定手机发送短信验证码
    String dod_bind_mobile_send_sms = "dod_bind_mobile_send_sms";
    //账号登录接口返回
    String dod_on_account_login_msg_ret = "dod_on_account_login_msg_ret";
    //验证码登陆接口返回
    String dod_on_mobile_verify_code_msg_ret = "dod_on_mobile_verify_code_msg_ret";
    //验证码登陆
    String dod_mobile_verify_code = "dod_mobile_verify_code";
    //手机登录校验
    String dod_on_mobile_login_check = "dod_on_mobile_login_check";
    //手机登录 闪验
    String dod_mobile_flash_login = "dod_mobile_flash_login";
    //手机登录 闪验接口返回
    String dod_on_get_flash_verify_ret = "dod_on_get_flash_verify_ret";
    //旧手机获取验证码
    String dod_old_mobile_send_sms = "dod_old_mobile_send_sms";
    //旧手机发送验证码接口返回
    String dod_on_old_mobile_send_msg_ret = "dod_on_old_mobile_send_msg_ret";
    //旧手机验证码校验接口返回
    String dod_on_check_old_mobile_verify_ret = "dod_on_check_old_mobile_verify_ret";
    //旧手机验证码校验
    String dod_old_bind_mobile_verify_code = "dod_old_bind_mobile_verify_code";
    //修改手机号码接口返回
    String dod_on_change_mobile_ret = "dod_on_change_mobile_ret";
    //旧手机换绑新手机
    String dod_old_mobile_change_to_new_mobile = "dod_old_mobile_change_to_new_mobile";
    //游客快速登录返回
    String dod_on_quick_login_msg_ret = "dod_on_quick_login_msg_ret";
    //游客快速登录，起名
    String dod_quick_login_msg = "dod_quick_login_msg";
    //验证码登陆，验证码验证
    String dod_mobile_verify_vode = "dod_mobile_verify_vode";
    //密码登陆接口返回
    String dod_on_mobile_verify_pwd_msg_ret = "dod_on_mobile_verify_pwd_msg_ret";
    //密码登陆
    String dod_mobile_verify_pwd = "dod_mobile_verify_pwd";
    //找回密码，手机号校验
    String dod_find_account = "dod_find_account";
    //根据手机号获取用户账号
    String dod_on_mobile_get_account_msg_ret = "dod_on_mobile_get_account_msg_ret";
    //找回密码，手机验证码校验
    String dod_find_pwd_code = "dod_find_pwd_code";
    // 根据手机号获取id token接口返回
    String dod_on_get_token_ret = "dod_on_get_token_ret";
    // 根据手机号获取id token接口
    String dod_mobile_verify_code_get_token = "dod_mobile_verify_code_get_token";
    // 激活游戏接口返回
    String dod_on_active_game_msg_ret = "dod_on_active_game_msg_ret";
    // 激活游戏
    String dod_active_game = "dod_active_game";
    // 手机号注册账号接口返回
    String dod_on_reg_mobile_account_ret = "dod_on_reg_mobile_account_ret";
    // 静默登陆获取游戏账号接口返回
    String dod_on_get_minigame_verify_ret = "dod_on_get_minigame_verify_ret";
    // 静默登陆
    String dod_minigame_login = "dod_minigame_login";
    // 初始登陆失败
    String dod_initing_login_fail = "dod_initing_login_fail";
    // dod支付宝支付失败
    String dod_alipay_pay_fail = "dod_alipay_pay_fail";
}
