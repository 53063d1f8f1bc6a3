/*
 * Resolves each UI resource kind to either an Android resource id (getResId) or a resource name
 * string (getSYResId), picking between a blue set and a red set of resources. Both methods derive
 * the style again on every call from DodCoreConfig.dodStyle and write it into the shared
 * USE_BLUE_STYLE flag before switching on the kind. Ids are looked up by name through
 * ResourceUtils at call time, as drawables or as colors depending on the kind. Kinds a method does
 * not handle fall to its default branch, which returns 0 or "".
 */
package com.galrodex.dodsdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.galrodex.dodsdk.api.DodCoreConfig;

/**
 * 全局使用资源看位置
 */

public class UIResourcesUtils {

    /**
     * Keys for both lookups, which split the kinds between them: the six SY_BANNER, SY_BANNER_DM,
     * SY_LAND_BANNER, SY_LAND_BANNER_DM, SY_OTHER_LOGIN_BTN and SY_OTHER_LOGIN_LAND_BTN are
     * handled only by getSYResId, and every other constant only by getResId.
     */
    public enum ResourceType { //风格   ___ colorblue:蓝色 colorred:红色
        SY_UNCHECK_BOX, //一键登录 未选中
        SY_CHECK_BOX,  //一键登录 选中
        SY_BANNER, //一键登录 logo图片
        SY_BANNER_DM, //一键登录 logo图片 的内图
        APP_PRIVACY_COLOR, //appPrivacyColor
        DEFAULT_BTN_BG, //按钮背景图

        SY_LAND_BANNER,
        SY_LAND_BANNER_DM,
        DEFAULT_BTN_COLOR,
        ACCOUNT_CENTER_UPDATE_ACCOUNT,
        ACCOUNT_CENTER_REAL_NAME,
        ACCOUNT_CENTER_SWITCH_ACCOUNT, //切换账号
        ACCOUNT_CENTER_CHANGE_PASS, //修改密码
        ACCOUNT_CENTER_PRIVACY_POLICY, //隐私政策
        ACCOUNT_CENTER_USER_POLICY, //用户协议 .
        ACCOUNT_CENTER_CONTACT_SERVICE, //联系客服
        CONTACT_SERVICE_BTN,
        MOBILE_VIEW,
        VERIFY_CODE_VIEW,
        DEFAULT_BTN_BACKGROUND,
        SY_OTHER_LOGIN_BTN,
        SY_OTHER_LOGIN_LAND_BTN,
        CHECK_BOX_STYLE,
        LOGIN_GUEST_ICON,
        LOGIN_ACCOUNT_ICON,
        REAL_NAME_ICON,
        REAL_IDCARD_ICON,
        PASSWORD_VIEW,

        WHITE_COLOR,
        GRAY100_COLOR,
        HIGHLIGHT_SELECT_BTN,

    }

    /**
     * Public and mutable, but both lookups overwrite it from DodCoreConfig.dodStyle before reading
     * it, so a value set directly by other code only lasts until the next lookup.
     */
    public static boolean USE_BLUE_STYLE = true; //blue


    /**
     * Private constructor, since the class has only static members.
     */
    private UIResourcesUtils() {
    }

    //UI图
    public static int getResId(Context con, UIResourcesUtils.ResourceType type) {

        //初始化风格
        if (TextUtils.isEmpty(DodCoreConfig.dodStyle)) {
            // A null or empty dodStyle falls back to blue.
            USE_BLUE_STYLE = true;
        } else if(!DodCoreConfig.dodStyle.equals("Blue")) {
            // The comparison with "Blue" is exact and case-sensitive, so "Red" and also "blue" or
            // "BLUE" all select the red set.
            USE_BLUE_STYLE = false;
        } else {
            USE_BLUE_STYLE= true;
        }

        // Blue set: each case asks ResourceUtils for an id by name, using getColorId for the color
        // kinds (APP_PRIVACY_COLOR, DEFAULT_BTN_COLOR, WHITE_COLOR, GRAY100_COLOR) and
        // getDrawableId for the rest, so callers must use the result as the matching resource
        // type.
        if (USE_BLUE_STYLE) {
            switch (type) {
                //正常资源图
                case SY_CHECK_BOX:
                    return ResourceUtils.getDrawableId(con, "sdk_btn_xz");
                case SY_UNCHECK_BOX:
                    return ResourceUtils.getDrawableId(con, "sdk_bk_xuanzhe");
                case APP_PRIVACY_COLOR:
                    return ResourceUtils.getColorId(con, "AppColorBlue");
                case DEFAULT_BTN_BG:
                    return ResourceUtils.getDrawableId(con, "dod_sdk_btn_blue_bg");
                case DEFAULT_BTN_COLOR:
                    return ResourceUtils.getColorId(con, "blue_2E9EFF");
                case ACCOUNT_CENTER_UPDATE_ACCOUNT:
                    return ResourceUtils.getDrawableId(con, "sdk_icon_zhsj");
                case ACCOUNT_CENTER_REAL_NAME:
                    return ResourceUtils.getDrawableId(con, "sdk_icon_smrz");
                case ACCOUNT_CENTER_SWITCH_ACCOUNT:
                    return ResourceUtils.getDrawableId(con, "sdk_icon_qhzh");
                case ACCOUNT_CENTER_CHANGE_PASS:
                    return ResourceUtils.getDrawableId(con, "sdk_icon_xgmm");
                case ACCOUNT_CENTER_PRIVACY_POLICY:
                    return ResourceUtils.getDrawableId(con, "sdk_icon_yszc");
                case ACCOUNT_CENTER_USER_POLICY:
                    return ResourceUtils.getDrawableId(con, "sdk_icon_yhxy");
                // In blue, ACCOUNT_CENTER_CONTACT_SERVICE and CONTACT_SERVICE_BTN resolve to two
                // different drawables.
                case ACCOUNT_CENTER_CONTACT_SERVICE:
                    return ResourceUtils.getDrawableId(con, "sdk_icon_kefu");
                case CONTACT_SERVICE_BTN:
                    return ResourceUtils.getDrawableId(con, "sdk_icon_lxkf");
                case MOBILE_VIEW:
                    return ResourceUtils.getDrawableId(con, "dod_sdk_mobile_icon");
                case VERIFY_CODE_VIEW:
                    return ResourceUtils.getDrawableId(con, "dod_sdk_mobile_code_icon");
                case DEFAULT_BTN_BACKGROUND:
                    return ResourceUtils.getDrawableId(con, "dod_sdk_btn_background");
                case CHECK_BOX_STYLE:
                    return ResourceUtils.getDrawableId(con, "dod_sdk_checkbox");
                case LOGIN_GUEST_ICON:
                    return ResourceUtils.getDrawableId(con, "dod_sdk_guest_login_btn");
                case LOGIN_ACCOUNT_ICON:
                    return ResourceUtils.getDrawableId(con, "dod_sdk_login_icon");
                case REAL_NAME_ICON:
                    return ResourceUtils.getDrawableId(con, "dod_sdk_account_icon");
                case REAL_IDCARD_ICON:
                    return ResourceUtils.getDrawableId(con, "sdk_icon_sfz");
                case PASSWORD_VIEW:
                    return ResourceUtils.getDrawableId(con, "dod_sdk_password_icon");
                // WHITE_COLOR and GRAY100_COLOR use the same color names in both styles.
                case WHITE_COLOR:
                    return ResourceUtils.getColorId(con, "white_f3");
                case GRAY100_COLOR:
                    return ResourceUtils.getColorId(con, "gray100");

                // HIGHLIGHT_SELECT_BTN resolves to the same selector drawable in both styles.
                case HIGHLIGHT_SELECT_BTN:
                    return ResourceUtils.getDrawableId(con, "dod_sdk_bk_lan_selector");

                // Reached by the six banner and other-login kinds that only getSYResId serves; 0
                // is never a valid Android resource id, so callers can test for it.
                default:
                    return 0;
            }
        } else {

            //红色风格
            switch (type) {
                //正常资源图
                case SY_CHECK_BOX:
                    // Red set: each themed kind has its own resource name, and the color kinds
                    // again go through getColorId.
                    return ResourceUtils.getDrawableId(con, "sdk_btn_xz_red");
                case SY_UNCHECK_BOX:
                    return ResourceUtils.getDrawableId(con, "sdk_btn_wxz_red");
                case APP_PRIVACY_COLOR:
                    return ResourceUtils.getColorId(con, "AppColorRed");
                case DEFAULT_BTN_BG:
                    return ResourceUtils.getDrawableId(con, "dod_sdk_btn_red_bg");
                case DEFAULT_BTN_COLOR:
                    return ResourceUtils.getColorId(con, "red_FF6F86");
                case ACCOUNT_CENTER_UPDATE_ACCOUNT:
                    return ResourceUtils.getDrawableId(con, "sdk_icon_zhsj_red");
                case ACCOUNT_CENTER_REAL_NAME:
                    return ResourceUtils.getDrawableId(con, "sdk_icon_smrz_red");
                case ACCOUNT_CENTER_SWITCH_ACCOUNT:
                    return ResourceUtils.getDrawableId(con, "sdk_icon_qhzh_red");
                case ACCOUNT_CENTER_CHANGE_PASS:
                    return ResourceUtils.getDrawableId(con, "sdk_icon_xgmm_red");
                case ACCOUNT_CENTER_PRIVACY_POLICY:
                    return ResourceUtils.getDrawableId(con, "sdk_icon_yszc_red");
                case ACCOUNT_CENTER_USER_POLICY:
                    return ResourceUtils.getDrawableId(con, "sdk_icon_yhxy_red");
                // In red, ACCOUNT_CENTER_CONTACT_SERVICE and CONTACT_SERVICE_BTN both resolve to
                // the same drawable name.
                case ACCOUNT_CENTER_CONTACT_SERVICE:
                    return ResourceUtils.getDrawableId(con, "sdk_icon_lxkf_red");
                case CONTACT_SERVICE_BTN:
                    return ResourceUtils.getDrawableId(con, "sdk_icon_lxkf_red");
                case MOBILE_VIEW:
                    return ResourceUtils.getDrawableId(con, "dod_sdk_mobile_red_icon");
                case VERIFY_CODE_VIEW:
                    return ResourceUtils.getDrawableId(con, "dod_sdk_mobile_code_red_icon");
                case DEFAULT_BTN_BACKGROUND:
                    return ResourceUtils.getDrawableId(con, "dod_sdk_btn_red_background");
                case CHECK_BOX_STYLE:
                    return ResourceUtils.getDrawableId(con, "dod_sdk_red_checkbox");
                case LOGIN_GUEST_ICON:
                    return ResourceUtils.getDrawableId(con, "dod_sdk_guest_login_btn_red");
                case LOGIN_ACCOUNT_ICON:
                    return ResourceUtils.getDrawableId(con, "dod_sdk_login_red_icon");
                case REAL_NAME_ICON:
                    return ResourceUtils.getDrawableId(con, "dod_sdk_account_red_icon");
                case REAL_IDCARD_ICON:
                    return ResourceUtils.getDrawableId(con, "sdk_icon_sfz_red");
                case PASSWORD_VIEW:
                    return ResourceUtils.getDrawableId(con, "dod_sdk_password_red_icon");
                case WHITE_COLOR:
                    return ResourceUtils.getColorId(con, "white_f3");
                case GRAY100_COLOR:
                    return ResourceUtils.getColorId(con, "gray100");

                case HIGHLIGHT_SELECT_BTN:
                    return ResourceUtils.getDrawableId(con, "dod_sdk_bk_lan_selector");
                // As in the blue branch, the six kinds handled by getSYResId end here with 0.
                default:
                    return 0;
            }
        }
    }

    //按名称返回一键登录资源
    public static String getSYResId(UIResourcesUtils.ResourceType type) {
        
        // Same style rule as getResId: null or empty means blue, exactly "Blue" means blue,
        // anything else means red.
        if (TextUtils.isEmpty(DodCoreConfig.dodStyle)) {
            USE_BLUE_STYLE = true;
        } else if(!DodCoreConfig.dodStyle.equals("Blue")) {
            USE_BLUE_STYLE = false;
        } else {
            USE_BLUE_STYLE= true;
        }
        
        // Returns resource names rather than ids, so the caller resolves them itself; for example
        // SY_BANNER gives "sdk_img_banner" in blue and "sdk_img_banner_red" in red.
        if (USE_BLUE_STYLE) {
            switch (type){
                case SY_BANNER:
                    return "sdk_img_banner";
                case SY_BANNER_DM:
                    return "sdk_img_banner_white";
                    
                case SY_LAND_BANNER:
                    return "sdk_banner_land_white_bg";
                case SY_LAND_BANNER_DM:
                    return "sdk_banner_land_bg";
                case SY_OTHER_LOGIN_BTN:
                    return "dod_sy_tips_layout";
                case SY_OTHER_LOGIN_LAND_BTN:
                    return "dod_sy_tips_land_layout";
                // Every kind outside the six handled here returns the empty string.
                default:
                    return "";
            }

        } else {
            switch (type){
                case SY_BANNER:
                    return "sdk_img_banner_red";
                case SY_BANNER_DM:
                    return "sdk_img_banner_dm_red";
                    
                case SY_LAND_BANNER:
                    return "sdk_banner_land_red_bg";
                case SY_LAND_BANNER_DM:
                    return "sdk_banner_land_red_dm_bg";
                case SY_OTHER_LOGIN_BTN:
                    return "dod_sy_tips_red_layout";
                case SY_OTHER_LOGIN_LAND_BTN:
                    return "dod_sy_tips_red_land_layout";
                // Same fallback as the blue branch: any other kind yields the empty string.
                default:
                    return "";
            }
        }

    }

}
