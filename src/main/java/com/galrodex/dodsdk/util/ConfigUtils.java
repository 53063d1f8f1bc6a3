/*
 * Builds the authorization page configuration for the ShanYan one-click login SDK, one method for
 * portrait and one for landscape, and each returns a new ShanYanUIConfig from a local builder.
 * Each method first writes a banner resource name into the shared static banner field. It then
 * inflates two custom RelativeLayout views and gives them explicit layout params, sets the
 * navigation, dialog, logo, number field, login button, checkbox, agreement and slogan options,
 * adds the two views and calls build(). Constants.Hidden_Close_Btn chooses between two
 * near-identical copies of that sequence: one hides the navigation return image and the other
 * supplies one. The landscape method also keeps a Toast in the static toast field and hands it to
 * the builder.
 */
package com.galrodex.dodsdk.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.view.activity.DodAccountActivity;

/**
 * Every member is static, and each call makes a new builder and new views. The only state kept
 * between calls is the banner and toast fields.
 */
public class ConfigUtils {

    /**
     * Each branch of both methods overwrites this field before it is read by
     * ResourceUtils.getDrawableId. Until the first call it holds the empty string. Any new branch
     * must assign it before the background drawable is resolved, or it will use the previous
     * call's banner.
     */
    private static String banner = "";
    /**
     * Only the landscape method writes this field. Each landscape call replaces it with a new
     * Toast and passes that Toast to setPrivacyCustomToast. The portrait method never reads or
     * sets it.
     */
    private static Toast toast;

    /**
     * 获取Config
     *
     * @param context context
     * @return ShanYanUIConfig
     */
    public static ShanYanUIConfig getCJSConfig(final Context context) {
        // Portrait config. With Constants.Hidden_Close_Btn set, the nav return image is hidden.
        // Otherwise a 35×35 return button drawn from "sy_back" is shown. DodCoreConfig.dodLogo
        // picks the banner: true gives SY_BANNER and false gives SY_BANNER_DM.
        Log.d("DodSDK", "getCJSLandscapeUiConfig: 竖屏" + Constants.Hidden_Close_Btn);
        // This branch returns from inside the if, so the code after it runs only when the flag is
        // false. Any setting shared by both pages must be edited in both copies, and in both
        // copies of the landscape method as well.
        if (Constants.Hidden_Close_Btn) {
            // 授权页背景
            if (DodCoreConfig.dodLogo) {
                banner = UIResourcesUtils.getSYResId(UIResourcesUtils.ResourceType.SY_BANNER);
            } else {
                banner = UIResourcesUtils.getSYResId(UIResourcesUtils.ResourceType.SY_BANNER_DM);
            }
            //自定义控件
            LayoutInflater inflater = LayoutInflater.from(context);
            // The layout id is looked up against DodCache's application activity, not the context
            // argument. The inflate call has a null root, so any layout_ attributes on the XML
            // root are dropped, which is why explicit LayoutParams are built and set next.
            RelativeLayout otherLoginView = (RelativeLayout) inflater.inflate(ResourceUtils.getLayoutId(DodCache.getInstance().getApplicationActivity(), UIResourcesUtils.getSYResId(UIResourcesUtils.ResourceType.SY_OTHER_LOGIN_BTN)), null);
            RelativeLayout.LayoutParams layoutParamsOhter = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            layoutParamsOhter.setMargins(20, 0, 20, AbScreenUtils.dp2px(context, 80));
            // This replaces the WRAP_CONTENT width from the constructor, so only the height
            // stays wrap-content. The left and right margins of 20 are raw pixels, while the
            // bottom margin goes through dp2px.
            layoutParamsOhter.width = AbScreenUtils.getScreenWidth(context, false) - AbScreenUtils.dp2px(context, 50);
            // With CENTER_HORIZONTAL and ALIGN_PARENT_BOTTOM, the view sits centred at the bottom,
            // raised by the dp2px(80) bottom margin. Worked width: if getScreenWidth returns 1080
            // and dp2px(50) returns 150, the width is 1080 - 150 = 930.
            layoutParamsOhter.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParamsOhter.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The params are attached before the view reaches addCustomView, so the builder
            // receives a view that is already sized and placed.
            otherLoginView.setLayoutParams(layoutParamsOhter);


            //自定义积木传递参数
            RelativeLayout contentView = (RelativeLayout) inflater.inflate(ResourceUtils.getLayoutId(DodCache.getInstance().getApplicationActivity(), "dod_sy_content_layout"), null);
            RelativeLayout.LayoutParams layoutParamsView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // The content block is pinned to the parent top with a dp2px(120) top margin, while
            // the other view is pinned to the bottom. Both use the same width formula, screen
            // width minus dp2px(50).
            layoutParamsView.setMargins(20, AbScreenUtils.dp2px(context, 120), 20, 0);
            layoutParamsView.width = AbScreenUtils.getScreenWidth(context, false) - AbScreenUtils.dp2px(context, 50);
            layoutParamsView.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParamsView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            contentView.setLayoutParams(layoutParamsView);


            // Setters only accumulate values until build() at the end. The builder is local, so
            // nothing set here leaks into another call.
            ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder();
            //活动界面的跳转动画设置
            builder.setActivityTranslateAnim("shanyan_demo_fade_in_anim", "shanyan_dmeo_fade_out_anim");
            builder.setNavColor(Color.parseColor("#ffffff"));
            //授权页导航栏标题文字
            builder.setNavText("");
            // 隐藏返回按钮
            builder.setNavReturnImgHidden(true);
            //授权页背景
            Drawable authBGImgPath = ContextCompat.getDrawable(context, ResourceUtils.getDrawableId(context, banner));
            builder.setAuthBGImgPath(authBGImgPath);
            // 弹窗背景遮罩透明度
            // A dim amount of 0 leaves the content behind the dialog undimmed.
            builder.setDialogDimAmount(0f);

            builder.setFullScreen(true);//全面屏显示
            builder.setStatusBarHidden(true);
            builder.setVirtualKeyTransparent(true);//全面屏显示时设置

            // 弹窗距离屏幕左侧间距
            int dialogX = 0;
            int dialogY = 0;
            // The size pair 350 and 400 is specific to portrait. The landscape method passes 450
            // and 350 with the same zero offsets and flags.
            builder.setDialogTheme(true, 350, 400, dialogX, dialogY, false);

            //logo
            builder.setLogoWidth(100); //单位dp
            builder.setLogoHeight(60); //单位dp
            builder.setLogoOffsetY(5); //单位dp
            // Integer division applies here: a width of 360 gives 360 / 2 - 70 = 110. The logo is
            // hidden on the next line, so this offset has no visible effect while it stays hidden.
            builder.setLogoOffsetX(AbScreenUtils.getScreenWidth(context, true) / 2 - 70); //单位dp居中 去除图片本身的空格
            builder.setLogoHidden(true);//隐藏Logo

            //号码栏
            int offsety = 230;
            builder.setNumberColor(Color.parseColor("#000000"));
            builder.setNumFieldOffsetBottomY(offsety); //单位dp
            builder.setNumberSize(25);//字体大小
            builder.setNumFieldHeight(50);//高度
            // Only portrait sets a horizontal offset for the number field. Both landscape branches
            // leave it unset.
            builder.setNumFieldOffsetX(105);
            // 登录按钮
            int pading = 65;
            int height = 45;
            builder.setLogBtnText("本机号码一键登录");//文本
            builder.setLogBtnTextColor(Color.WHITE);
            // getResId takes the context and returns a numeric id, while getSYResId returns a
            // resource name string that still has to be resolved, as with banner.
            builder.setLogBtnImgPath(context.getDrawable(UIResourcesUtils.getResId(context, UIResourcesUtils.ResourceType.DEFAULT_BTN_BG)));//登录按钮背景设置
            builder.setLogBtnTextSize(15); //dp

            builder.setLogBtnHeight(height); //单位dp
            builder.setLogBtnOffsetBottomY(138); //单位dp
            builder.setLogBtnWidth(AbScreenUtils.getScreenWidth(context, true) - pading * 2); //单位dp


            //配置checkBox框。未选中图片与已选中图片
            builder.setUncheckedImgPath(context.getDrawable(UIResourcesUtils.getResId(context, UIResourcesUtils.ResourceType.SY_UNCHECK_BOX)));
            builder.setCheckedImgPath(context.getDrawable(UIResourcesUtils.getResId(context, UIResourcesUtils.ResourceType.SY_CHECK_BOX)));


            //应用自定义隐私条款一名称和url
            builder.setAppPrivacyOne("用户协议", DodCoreConfig.XieyiUrl);
            //应用自定义隐私条款二名称和url
            builder.setAppPrivacyTwo("隐私协议", DodCoreConfig.YinSiUrl);
            //设置隐私条款名称颜色 一组
            int privacyColor = context.getResources().getColor(UIResourcesUtils.getResId(context, UIResourcesUtils.ResourceType.APP_PRIVACY_COLOR));
            builder.setAppPrivacyColor(Color.parseColor("#666666"), privacyColor);

            //协议前后缀设置
            builder.setPrivacyText("同意", "和", "、", "、", "并授权获得本机号码");
            //协议距离底部距离
            int Agreementoffset = 25;
            // The agreement line sits 25 from the bottom in portrait. Landscape uses 10.
            builder.setPrivacyOffsetBottomY(Agreementoffset);
            //协议默认勾选状态 true 默认勾选 false默认不勾选
            builder.setPrivacyState(false);
            //checkBox外部布局的单位dp
            int checkBoxOffsetX = 10;
            int checkBoxOffsetY = 1;
            // Offsets of 10 and 1 are passed to the checkbox's outer layout. Both methods use the
            // same pair.
            builder.setcheckBoxOffsetXY(checkBoxOffsetX, checkBoxOffsetY);
            // 协议栏
            //协议距离两侧边缘距离
            int offsetx = 26;
            //协议字体大小
            int size = 10;
            builder.setPrivacyTextSize(size);
            // Size 10 and an edge offset of 26 are shared by every branch of both methods.
            builder.setPrivacyOffsetX(offsetx);

            //yys icon;
            builder.setSloganHidden(true);
            //yys色
            builder.setShanYanSloganTextColor(Color.parseColor("#ffffff"));
            //自定义积木传递参数
            builder.addCustomView(contentView, false, false, null);
            // Only this custom view gets a click handler. contentView is added without a listener.
            builder.addCustomView(otherLoginView, true, false, new ShanYanCustomInterface() {
                @Override
                public void onClick(Context context, View view) {
                    // The callback's context parameter shadows the method's argument. The SDK
                    // supplies it, and it is not guaranteed to be an Activity.
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a non-Activity context,
                    // and "OtherLogin" is sent under the key "extra".
                    Intent intent = new Intent(context, DodAccountActivity.class);
                    intent.putExtra("extra", "OtherLogin");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

            });
            // The hidden-button configuration is returned here, so none of the code below runs
            // when the flag is set.
            return builder.build();
        }
        // This is the path with a visible return button. It logs the same tag without the flag
        // value.
        Log.d("DodSDK", "getCJSLandscapeUiConfig: 竖屏");
        // 授权页背景
        if (DodCoreConfig.dodLogo) {
            banner = UIResourcesUtils.getSYResId(UIResourcesUtils.ResourceType.SY_BANNER);
        } else {
            banner = UIResourcesUtils.getSYResId(UIResourcesUtils.ResourceType.SY_BANNER_DM);
        }
        //自定义控件
        LayoutInflater inflater = LayoutInflater.from(context);
        // Same inflation as in the hidden branch, with a null root, so the explicit params that
        // follow are required.
        RelativeLayout otherLoginView = (RelativeLayout) inflater.inflate(ResourceUtils.getLayoutId(DodCache.getInstance().getApplicationActivity(), UIResourcesUtils.getSYResId(UIResourcesUtils.ResourceType.SY_OTHER_LOGIN_BTN)), null);
        RelativeLayout.LayoutParams layoutParamsOhter = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParamsOhter.setMargins(20, 0, 20, AbScreenUtils.dp2px(context, 80));
        // This overrides the constructor's WRAP_CONTENT width. The 20 side margins are pixels and the 80
        // bottom margin is dp.
        layoutParamsOhter.width = AbScreenUtils.getScreenWidth(context, false) - AbScreenUtils.dp2px(context, 50);
        layoutParamsOhter.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParamsOhter.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        otherLoginView.setLayoutParams(layoutParamsOhter);


        //自定义积木传递参数
        RelativeLayout contentView = (RelativeLayout) inflater.inflate(ResourceUtils.getLayoutId(DodCache.getInstance().getApplicationActivity(), "dod_sy_content_layout"), null);
        RelativeLayout.LayoutParams layoutParamsView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParamsView.setMargins(20, AbScreenUtils.dp2px(context, 120), 20, 0);
        layoutParamsView.width = AbScreenUtils.getScreenWidth(context, false) - AbScreenUtils.dp2px(context, 50);
        layoutParamsView.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParamsView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentView.setLayoutParams(layoutParamsView);


        // A separate local builder, built the same way as in the hidden branch except for the
        // return button settings.
        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder();
        //活动界面的跳转动画设置
        builder.setActivityTranslateAnim("shanyan_demo_fade_in_anim", "shanyan_dmeo_fade_out_anim");
        builder.setNavColor(Color.parseColor("#ffffff"));
        //授权页导航栏标题文字
        builder.setNavText("");
        //授权页导航栏返回按钮宽高
        builder.setNavReturnBtnWidth(35);
        builder.setNavReturnBtnHeight(35);
        //授权页背景
        Drawable authBGImgPath = ContextCompat.getDrawable(context, ResourceUtils.getDrawableId(context, banner));
        builder.setAuthBGImgPath(authBGImgPath);
        // 弹窗背景遮罩透明度
        builder.setDialogDimAmount(0f);
        // The return image is resolved by the fixed name "sy_back" through
        // ResourceUtils.getDrawableId, then handed to the builder.
        Drawable NavReturnImgPath = ContextCompat.getDrawable(context, ResourceUtils.getDrawableId(context, "sy_back"));
        builder.setNavReturnImgPath(NavReturnImgPath);

        builder.setFullScreen(true);//全面屏显示
        builder.setStatusBarHidden(true);
        builder.setVirtualKeyTransparent(true);//全面屏显示时设置

        // 弹窗距离屏幕左侧间距
        int dialogX = 0;
        int dialogY = 0;
        // Same dialog size and offsets as the hidden portrait branch.
        builder.setDialogTheme(true, 350, 400, dialogX, dialogY, false);

        //logo
        builder.setLogoWidth(100); //单位dp
        builder.setLogoHeight(60); //单位dp
        builder.setLogoOffsetY(5); //单位dp
        builder.setLogoOffsetX(AbScreenUtils.getScreenWidth(context, true) / 2 - 70); //单位dp居中 去除图片本身的空格
        builder.setLogoHidden(true);//隐藏Logo

        //号码栏
        int offsety = 230;
        builder.setNumberColor(Color.parseColor("#000000"));
        builder.setNumFieldOffsetBottomY(offsety); //单位dp
        builder.setNumberSize(25);//字体大小
        builder.setNumFieldHeight(50);//高度
        builder.setNumFieldOffsetX(105);
        // 登录按钮
        int pading = 65;
        int height = 45;
        builder.setLogBtnText("本机号码一键登录");//文本
        builder.setLogBtnTextColor(Color.WHITE);
        builder.setLogBtnImgPath(context.getDrawable(UIResourcesUtils.getResId(context, UIResourcesUtils.ResourceType.DEFAULT_BTN_BG)));//登录按钮背景设置
        builder.setLogBtnTextSize(15); //dp

        builder.setLogBtnHeight(height); //单位dp
        builder.setLogBtnOffsetBottomY(138); //单位dp
        // Same width formula as the hidden branch: screen width minus 130, so 360 gives 230.
        builder.setLogBtnWidth(AbScreenUtils.getScreenWidth(context, true) - pading * 2); //单位dp


        //配置checkBox框。未选中图片与已选中图片
        builder.setUncheckedImgPath(context.getDrawable(UIResourcesUtils.getResId(context, UIResourcesUtils.ResourceType.SY_UNCHECK_BOX)));
        builder.setCheckedImgPath(context.getDrawable(UIResourcesUtils.getResId(context, UIResourcesUtils.ResourceType.SY_CHECK_BOX)));


        //应用自定义隐私条款一名称和url
        builder.setAppPrivacyOne("用户协议", DodCoreConfig.XieyiUrl);
        //应用自定义隐私条款二名称和url
        builder.setAppPrivacyTwo("隐私协议", DodCoreConfig.YinSiUrl);
        //设置隐私条款名称颜色 一组
        int privacyColor = context.getResources().getColor(UIResourcesUtils.getResId(context, UIResourcesUtils.ResourceType.APP_PRIVACY_COLOR));
        builder.setAppPrivacyColor(Color.parseColor("#666666"), privacyColor);

        //协议前后缀设置
        builder.setPrivacyText("同意", "和", "、", "、", "并授权获得本机号码");
        //协议距离底部距离
        int Agreementoffset = 25;
        builder.setPrivacyOffsetBottomY(Agreementoffset);
        //协议默认勾选状态 true 默认勾选 false默认不勾选
        builder.setPrivacyState(false);
        //checkBox外部布局的单位dp
        int checkBoxOffsetX = 10;
        int checkBoxOffsetY = 1;
        builder.setcheckBoxOffsetXY(checkBoxOffsetX, checkBoxOffsetY);
        // 协议栏
        //协议距离两侧边缘距离
        int offsetx = 26;
        //协议字体大小
        int size = 10;
        builder.setPrivacyTextSize(size);
        builder.setPrivacyOffsetX(offsetx);

        //yys icon;
        builder.setSloganHidden(true);
        //yys色
        builder.setShanYanSloganTextColor(Color.parseColor("#ffffff"));
        //自定义积木传递参数
        builder.addCustomView(contentView, false, false, null);
        // The click handler is identical to the hidden branch and starts DodAccountActivity in a
        // new task with "OtherLogin".
        builder.addCustomView(otherLoginView, true, false, new ShanYanCustomInterface() {
            @Override
            public void onClick(Context context, View view) {
                Intent intent = new Intent(context, DodAccountActivity.class);
                intent.putExtra("extra", "OtherLogin");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        });
        // This config differs from the hidden branch's only in its return button settings.
        return builder.build();
    }


    /**
     * Landscape config. DodCoreConfig.dodLogo picks SY_LAND_BANNER_DM when true and SY_LAND_BANNER
     * when false. Unlike portrait, it uses a fixed 170dp login button with X offset 45, and a
     * custom toast for an unticked agreement box.
     */
    public static ShanYanUIConfig getCJSLandscapeUiConfig(final Context context) {
        // Same early-return split as portrait. The true branch hides the return image, and the
        // code after the if supplies "sy_back" with a 35 by 35 size.
        if (Constants.Hidden_Close_Btn) {
            // The value false is passed to getScreenWidth for both custom view widths below. The
            // logo offset later still passes a literal true.
            boolean isPortrait = false;//是否竖屏
            // 授权页背景
            if (DodCoreConfig.dodLogo) {
                banner = UIResourcesUtils.getSYResId(UIResourcesUtils.ResourceType.SY_LAND_BANNER_DM);
            } else {
                banner = UIResourcesUtils.getSYResId(UIResourcesUtils.ResourceType.SY_LAND_BANNER);
            }

            //自定义拓展控件
            LayoutInflater inflater = LayoutInflater.from(context);
            // The layout name comes from SY_OTHER_LOGIN_LAND_BTN rather than the portrait button.
            // It is inflated with a null root, as in portrait.
            RelativeLayout otherLoginView = (RelativeLayout) inflater.inflate(ResourceUtils.getLayoutId(DodCache.getInstance().getApplicationActivity(), UIResourcesUtils.getSYResId(UIResourcesUtils.ResourceType.SY_OTHER_LOGIN_LAND_BTN)), null);
            // The 130dp width given here is overwritten two lines down. Only the WRAP_CONTENT
            // height survives.
            RelativeLayout.LayoutParams layoutParamsOhter = new RelativeLayout.LayoutParams(AbScreenUtils.dp2px(context, 130), RelativeLayout.LayoutParams.WRAP_CONTENT);
            // There is no CENTER_HORIZONTAL rule here. The view is placed from the left by a
            // dp2px(235) margin, with 20 pixels on the right and dp2px(80) at the bottom.
            layoutParamsOhter.setMargins(AbScreenUtils.dp2px(context, 235), 0, 20, AbScreenUtils.dp2px(context, 80));
            layoutParamsOhter.width = AbScreenUtils.getScreenWidth(context, isPortrait) - AbScreenUtils.dp2px(context, 50);
            layoutParamsOhter.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            otherLoginView.setLayoutParams(layoutParamsOhter);


            //自定义积木传递参数
            RelativeLayout contentView = (RelativeLayout) inflater.inflate(ResourceUtils.getLayoutId(DodCache.getInstance().getApplicationActivity(), "dod_sy_content_layout"), null);
            RelativeLayout.LayoutParams layoutParamsView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // The content block's top margin is dp2px(130) in landscape, against 120 in portrait.
            // It is still centred horizontally.
            layoutParamsView.setMargins(20, AbScreenUtils.dp2px(context, 130), 20, 0);
            layoutParamsView.width = AbScreenUtils.getScreenWidth(context, isPortrait) - AbScreenUtils.dp2px(context, 50);
            layoutParamsView.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParamsView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            contentView.setLayoutParams(layoutParamsView);


            ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder();
            //活动界面的跳转动画设置
            builder.setActivityTranslateAnim("shanyan_demo_fade_in_anim", "shanyan_dmeo_fade_out_anim");
            builder.setNavColor(Color.parseColor("#ffffff"));
            //授权页导航栏标题文字
            builder.setNavText("");

            //授权页背景
            Drawable authBGImgPath = ContextCompat.getDrawable(context, ResourceUtils.getDrawableId(context, banner));
            builder.setAuthBGImgPath(authBGImgPath);
            // 弹窗背景遮罩透明度
            builder.setDialogDimAmount(0f);

            builder.setFullScreen(true);//全面屏显示
            builder.setStatusBarHidden(true);
            builder.setVirtualKeyTransparent(true);//全面屏显示时设置

            // 弹窗距离屏幕左侧间距
            int dialogX = 0;
            int dialogY = 0;
            // The landscape dialog is 450 by 350, where portrait uses 350 by 400.
            builder.setDialogTheme(true, 450, 350, dialogX, dialogY, false);
            // 隐藏返回按钮
            builder.setNavReturnImgHidden(true);

            //logo
            builder.setLogoWidth(100); //单位dp
            builder.setLogoHeight(60); //单位dp
            builder.setLogoOffsetY(5); //单位dp
            // The logo offset is computed with getScreenWidth(context, true), as in portrait. The
            // logo is hidden on the next line, so the value has no visible effect.
            builder.setLogoOffsetX(AbScreenUtils.getScreenWidth(context, true) / 2 - 70); //单位dp居中 去除图片本身的空格
            builder.setLogoHidden(true);//隐藏Logo

            //号码栏
            int offsety = 175;
            builder.setNumberColor(Color.parseColor("#000000"));
            builder.setNumFieldOffsetBottomY(offsety); //单位dp
            builder.setNumberSize(25);//字体大小
            builder.setNumFieldHeight(50);//高度

            // 登录按钮
            int height = 45;
            builder.setLogBtnText("本机号码一键登录");//文本
            builder.setLogBtnTextColor(Color.WHITE);
            builder.setLogBtnImgPath(context.getDrawable(UIResourcesUtils.getResId(context, UIResourcesUtils.ResourceType.DEFAULT_BTN_BG)));//登录按钮背景设置
            builder.setLogBtnTextSize(15); //dp

            builder.setLogBtnHeight(height); //单位dp
            // The login button sits 80 from the bottom, below the number field at 175. Portrait
            // uses 138.
            builder.setLogBtnOffsetBottomY(80); //单位dp
            builder.setLogBtnOffsetX(45);
            builder.setLogBtnWidth(170); //单位dp

            //配置checkBox框。未选中图片与已选中图片
            builder.setUncheckedImgPath(context.getDrawable(UIResourcesUtils.getResId(context, UIResourcesUtils.ResourceType.SY_UNCHECK_BOX)));
            builder.setCheckedImgPath(context.getDrawable(UIResourcesUtils.getResId(context, UIResourcesUtils.ResourceType.SY_CHECK_BOX)));


            //应用自定义隐私条款一名称和url
            builder.setAppPrivacyOne("用户协议", DodCoreConfig.XieyiUrl);
            //应用自定义隐私条款二名称和url
            builder.setAppPrivacyTwo("隐私协议", DodCoreConfig.YinSiUrl);
            //设置隐私条款名称颜色 一组
            int privacyColor = context.getResources().getColor(UIResourcesUtils.getResId(context, UIResourcesUtils.ResourceType.APP_PRIVACY_COLOR));
            builder.setAppPrivacyColor(Color.parseColor("#666666"), privacyColor);

            //协议前后缀设置
            builder.setPrivacyText("同意", "和", "、", "、", "并授权获得本机号码");
            //未勾选协议时的提示
            toast = Toast.makeText(context.getApplicationContext(), "请先勾选协议", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 70, 100);
            // The agreement line sits 10 from the bottom in landscape, closer than portrait's 25.
            int Agreementoffset = 10;
            builder.setPrivacyOffsetBottomY(Agreementoffset);
            //协议默认勾选状态 true 默认勾选 false默认不勾选
            builder.setPrivacyState(false);
            //checkBox外部布局的单位dp
            int checkBoxOffsetX = 10;
            int checkBoxOffsetY = 1;
            builder.setcheckBoxOffsetXY(checkBoxOffsetX, checkBoxOffsetY);
            // The builder gets the same Toast instance that was just stored in the static field. A
            // later landscape call replaces both.
            builder.setPrivacyCustomToast(toast);
            // 协议栏
            //协议距离两侧边缘距离
            int offsetx = 26;
            //协议字体大小
            int size = 10;
            builder.setPrivacyTextSize(size);
            builder.setPrivacyOffsetX(offsetx);

            //yys icon;
            builder.setSloganOffsetBottomY(130);
            builder.setSloganHidden(true);
            //yys色
            builder.setShanYanSloganTextColor(Color.parseColor("#ffffff"));
            builder.setShanYanSloganOffsetBottomY(90);
            //自定义积木传递参数
            builder.addCustomView(contentView, false, false, null);
            // Only this view gets a click handler. contentView is added without a listener.
            builder.addCustomView(otherLoginView, true, false, new ShanYanCustomInterface() {
                @Override
                public void onClick(Context context, View view) {
                    Intent intent = new Intent(context, DodAccountActivity.class);
                    intent.putExtra("extra", "OtherLogin");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

            });
            // The hidden-button landscape config is returned, and the code below is skipped.
            return builder.build();
        }
        // 授权页背景
        if (DodCoreConfig.dodLogo) {
            // Same banner mapping as the hidden branch, with the _DM resource when dodLogo is
            // true.
            banner = UIResourcesUtils.getSYResId(UIResourcesUtils.ResourceType.SY_LAND_BANNER_DM);
        } else {
            banner = UIResourcesUtils.getSYResId(UIResourcesUtils.ResourceType.SY_LAND_BANNER);
        }

        // Declared after the banner choice here, but used the same way as in the hidden branch,
        // only for the two custom view widths.
        boolean isPortrait = false;//是否竖屏
        //自定义拓展控件
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout otherLoginView = (RelativeLayout) inflater.inflate(ResourceUtils.getLayoutId(DodCache.getInstance().getApplicationActivity(), UIResourcesUtils.getSYResId(UIResourcesUtils.ResourceType.SY_OTHER_LOGIN_LAND_BTN)), null);
        RelativeLayout.LayoutParams layoutParamsOhter = new RelativeLayout.LayoutParams(AbScreenUtils.dp2px(context, 130), RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Same left-anchored placement as the hidden branch: 235dp from the left and 80dp from the
        // bottom. The 130dp width is replaced two lines down.
        layoutParamsOhter.setMargins(AbScreenUtils.dp2px(context, 235), 0, 20, AbScreenUtils.dp2px(context, 80));
        // This overrides the 130dp constructor width. Only the WRAP_CONTENT height stays.
        layoutParamsOhter.width = AbScreenUtils.getScreenWidth(context, isPortrait) - AbScreenUtils.dp2px(context, 50);
        layoutParamsOhter.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        otherLoginView.setLayoutParams(layoutParamsOhter);


        //自定义积木传递参数
        RelativeLayout contentView = (RelativeLayout) inflater.inflate(ResourceUtils.getLayoutId(DodCache.getInstance().getApplicationActivity(), "dod_sy_content_layout"), null);
        RelativeLayout.LayoutParams layoutParamsView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Same dp2px(130) top margin and screen-minus-dp2px(50) width as the hidden landscape
        // branch.
        layoutParamsView.setMargins(20, AbScreenUtils.dp2px(context, 130), 20, 0);
        layoutParamsView.width = AbScreenUtils.getScreenWidth(context, isPortrait) - AbScreenUtils.dp2px(context, 50);
        layoutParamsView.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParamsView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentView.setLayoutParams(layoutParamsView);


        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder();
        //活动界面的跳转动画设置
        builder.setActivityTranslateAnim("shanyan_demo_fade_in_anim", "shanyan_dmeo_fade_out_anim");
        builder.setNavColor(Color.parseColor("#ffffff"));
        //授权页导航栏标题文字
        builder.setNavText("");
        //授权页导航栏返回按钮宽高
        builder.setNavReturnBtnWidth(35);
        // The return button is sized to 35 by 35, as in the portrait path with a visible button.
        builder.setNavReturnBtnHeight(35);

        //授权页背景
        Drawable authBGImgPath = ContextCompat.getDrawable(context, ResourceUtils.getDrawableId(context, banner));
        builder.setAuthBGImgPath(authBGImgPath);
        // 弹窗背景遮罩透明度
        builder.setDialogDimAmount(0f);

        // The same "sy_back" drawable as portrait, loaded with context.getDrawable instead of
        // ContextCompat.getDrawable.
        builder.setNavReturnImgPath(context.getDrawable(ResourceUtils.getDrawableId(context, "sy_back"))); //返回按钮
        builder.setFullScreen(true);//全面屏显示
        builder.setStatusBarHidden(true);
        builder.setVirtualKeyTransparent(true);//全面屏显示时设置

        // 弹窗距离屏幕左侧间距
        int dialogX = 0;
        int dialogY = 0;
        // Same 450 by 350 dialog as the hidden landscape branch.
        builder.setDialogTheme(true, 450, 350, dialogX, dialogY, false);

        //logo
        builder.setLogoWidth(100); //单位dp
        builder.setLogoHeight(60); //单位dp
        builder.setLogoOffsetY(5); //单位dp
        builder.setLogoOffsetX(AbScreenUtils.getScreenWidth(context, true) / 2 - 70); //单位dp居中 去除图片本身的空格
        builder.setLogoHidden(true);//隐藏Logo

        //号码栏
        int offsety = 175;
        builder.setNumberColor(Color.parseColor("#000000"));
        builder.setNumFieldOffsetBottomY(offsety); //单位dp
        builder.setNumberSize(25);//字体大小
        builder.setNumFieldHeight(50);//高度

        // 登录按钮
        int height = 45;
        builder.setLogBtnText("本机号码一键登录");//文本
        builder.setLogBtnTextColor(Color.WHITE);
        builder.setLogBtnImgPath(context.getDrawable(UIResourcesUtils.getResId(context, UIResourcesUtils.ResourceType.DEFAULT_BTN_BG)));//登录按钮背景设置
        builder.setLogBtnTextSize(15); //dp

        builder.setLogBtnHeight(height); //单位dp
        // Same fixed button placement as the hidden landscape branch: bottom 80, X 45, width 170.
        builder.setLogBtnOffsetBottomY(80); //单位dp
        builder.setLogBtnOffsetX(45);
        builder.setLogBtnWidth(170); //单位dp

        //配置checkBox框。未选中图片与已选中图片
        builder.setUncheckedImgPath(context.getDrawable(UIResourcesUtils.getResId(context, UIResourcesUtils.ResourceType.SY_UNCHECK_BOX)));
        builder.setCheckedImgPath(context.getDrawable(UIResourcesUtils.getResId(context, UIResourcesUtils.ResourceType.SY_CHECK_BOX)));


        //应用自定义隐私条款一名称和url
        builder.setAppPrivacyOne("用户协议", DodCoreConfig.XieyiUrl);
        //应用自定义隐私条款二名称和url
        builder.setAppPrivacyTwo("隐私协议", DodCoreConfig.YinSiUrl);
        //设置隐私条款名称颜色 一组
        int privacyColor = context.getResources().getColor(UIResourcesUtils.getResId(context, UIResourcesUtils.ResourceType.APP_PRIVACY_COLOR));
        builder.setAppPrivacyColor(Color.parseColor("#666666"), privacyColor);

        //协议前后缀设置
        builder.setPrivacyText("同意", "和", "、", "、", "并授权获得本机号码");
        //未勾选协议时的提示
        toast = Toast.makeText(context.getApplicationContext(), "请先勾选协议", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 70, 100);
        int Agreementoffset = 10;
        builder.setPrivacyOffsetBottomY(Agreementoffset);
        //协议默认勾选状态 true 默认勾选 false默认不勾选
        builder.setPrivacyState(false);
        //checkBox外部布局的单位dp
        int checkBoxOffsetX = 10;
        int checkBoxOffsetY = 1;
        builder.setcheckBoxOffsetXY(checkBoxOffsetX, checkBoxOffsetY);
        // The Toast is passed only after the privacy offset, state and checkbox offsets are set,
        // in the same order as the hidden branch.
        builder.setPrivacyCustomToast(toast);
        // 协议栏
        //协议距离两侧边缘距离
        int offsetx = 26;
        //协议字体大小
        int size = 10;
        builder.setPrivacyTextSize(size);
        builder.setPrivacyOffsetX(offsetx);

        //yys icon;
        builder.setSloganOffsetBottomY(130);
        builder.setSloganHidden(true);
        //yys色
        builder.setShanYanSloganTextColor(Color.parseColor("#ffffff"));
        // As in the hidden branch, both slogan offsets are set although the slogan is hidden.
        builder.setShanYanSloganOffsetBottomY(90);
        //自定义积木传递参数
        builder.addCustomView(contentView, false, false, null);
        // This handler is the same as every other branch's: it starts DodAccountActivity in a new
        // task with "OtherLogin" under the key "extra".
        builder.addCustomView(otherLoginView, true, false, new ShanYanCustomInterface() {
            @Override
            public void onClick(Context context, View view) {
                Intent intent = new Intent(context, DodAccountActivity.class);
                intent.putExtra("extra", "OtherLogin");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        });
        // Returns the landscape config with a visible return button. Apart from that, it matches
        // the hidden branch.
        return builder.build();
    }
}
