/*
 * Shows the account management page, with the bound phone number and the WeChat and Douyin bind
 * entries, and routes taps to the bind, unbind, verify or account center fragments. init reads the
 * bound phone from DodUserManager and the nicknames given to setThirdAccountNickName, so the
 * nicknames must be set before the view is created. A non-empty nickname marks that account as
 * bound and disables its entry. Binding WeChat or Douyin requires a bound phone, and without one a
 * toast is shown instead. startDyLogin and startWxLogin send the third-party authorization
 * requests.
 */
package com.galrodex.dodsdk.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.Constants;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.util.UIResourcesUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class DodAccountManageFragment extends DodLoginBaseFragment {
  /**
   * One shared instance, returned by newInstance and kept across activity re-creation by
   * setRetainInstance.
   */
  private static DodAccountManageFragment dodAccountManageFragment;
  private final static String TAG = "DodSDK";
  /**
   * Bind type passed to the verify fragment to tell it which third-party account to bind.
   */
  private final static int BIND_TYPE_WX = 1;
  private final static int BIND_TYPE_DY = 2;
  private RelativeLayout mDyRl;
  private TextView mWxTv, mDyTv, mMobileTv,mChangeMobileTv;
  private View mCloseBtn;
    /**
     * Held on the shared, retained instance, so a nickname stays set until setThirdAccountNickName
     * replaces it.
     */
    private String mWxNickName;
    private String mDyNickName;

    public static DodAccountManageFragment newInstance() {
    if (null == dodAccountManageFragment) {
      dodAccountManageFragment = new DodAccountManageFragment();
    }
    return dodAccountManageFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRetainInstance(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_account_manage_layout"), null);
    init();
    return mView;
  }

    /**
     * Must run before onCreateView, since init reads both fields. A null or empty name leaves that
     * entry clickable.
     */
    public void setThirdAccountNickName(String wxNickName, String dyNickName){
        mWxNickName = wxNickName;
        mDyNickName = dyNickName;
    }

  private void init() {
      mCloseBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_close_btn"));
      mCloseBtn.setOnClickListener(this);

    mDyRl = mView.findViewById(ResourceUtils.getId(mContext, "dy_layout"));
      mMobileTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_tv"));
    mChangeMobileTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_change_mobile_tv"));
    mChangeMobileTv.setOnClickListener(this);
    mWxTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_wx_tv"));
    mWxTv.setOnClickListener(this);
    mDyTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_dy_tv"));
    mDyTv.setOnClickListener(this);
      String bingPhone = DodUserManager.getInstance().getBingPhone();
      mMobileTv.setText(bingPhone);
      // With no bound phone, the change button reads as bind-now, and its tap handler makes the
      // same empty check to pick the bind flow.
      if(bingPhone.isEmpty()){
          mChangeMobileTv.setText(ResourceUtils.getStringId(mContext, "dod_account_bind_now_text"));
      }else{
          mChangeMobileTv.setText(ResourceUtils.getStringId(mContext, "dod_change_bind_phone"));
      }
    // INVISIBLE keeps the Douyin row's space in the layout when Douyin login is off.
    if(!DodCoreConfig.DyLogin){
      mDyRl.setVisibility(View.INVISIBLE);
    }
      // A bound account's entry turns into a disabled gray-on-white label, so tapping it no longer
      // starts verification.
      if(mWxNickName!=null&&!mWxNickName.isEmpty()){
          mWxTv.setText(mWxNickName);
          mWxTv.setEnabled(false);
          mWxTv.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.WHITE_COLOR)));
          mWxTv.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.GRAY100_COLOR)));
      }
      if(mDyNickName!=null&&!mDyNickName.isEmpty()){
          mDyTv.setText(mDyNickName);
          mDyTv.setEnabled(false);
          mDyTv.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.WHITE_COLOR)));
          mDyTv.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.GRAY100_COLOR)));
      }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
      if (v == mDyTv) {
          startThirdAccountVerify(BIND_TYPE_DY);
     } else if (mCloseBtn==v) {
       DodSdkUtils.removeToFragment(this, DodAccountCenterFragment.newInstance(), getFragmentManager(),DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
     } else if(v==mChangeMobileTv){
         // An empty phone leads to the guest mobile bind page, flagged as pushed from the account
         // center. Otherwise the unbind-mobile flag is cleared first and the unbind page opens.
         if(DodUserManager.getInstance().getBingPhone().isEmpty()){
             DodGuestMobileBindFragment guestMobileBindFragment = DodGuestMobileBindFragment.newInstance();
             guestMobileBindFragment.setAccountCenterPush(true);
             DodSdkUtils.removeToFragment(this, guestMobileBindFragment, getFragmentManager(), DodGuestMobileBindFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
         }else{
             DodUserManager.getInstance().setIsUnBindMobile(false);
            DodSdkUtils.removeToFragment(this, DodMobileUnbindFragment.newInstance(), getFragmentManager(),DodMobileUnbindFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
         }
    }else if (v == mWxTv) {
        startThirdAccountVerify(BIND_TYPE_WX);
    }
  }

    private void startThirdAccountVerify(int bindType) {
      // a phone number must be bound before a third-party account can be bound
        if (!TextUtils.isEmpty(DodUserManager.getInstance().getBingPhone())){
            DodThirdAccountVerifyFragment thirdAccountVerifyFragment = DodThirdAccountVerifyFragment.newInstance();
            thirdAccountVerifyFragment.setBindType(bindType);
            DodSdkUtils.removeToFragment(this, thirdAccountVerifyFragment, getFragmentManager(), DodThirdAccountVerifyFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        }else{
            ToastUtil.getInstance( mContext ).showToast(ResourceUtils.getStringId(mContext, "dod_account_bind_phone_before_third_tips"));

        }
    }



    /**
     * Uses the application activity from DodCache rather than mContext. Returns the authorize
     * call's result, and the response is routed to the entry activity named in callerLocalEntry.
     */
    Boolean startDyLogin() {
      Context context = DodCache.getInstance().getApplicationActivity();
        DouYinOpenApi douyinOpenApi = DouYinOpenApiFactory.create(context);
        Authorization.Request request = new Authorization.Request();
        request.scope = "user_info";
        request.callerLocalEntry = "com.galrodex.dodsdk.view.activity.DodDouYinEntryActivity";
        return  douyinOpenApi.authorize(request);
    }

void startWxLogin() {
    // The app id is registered before the install check. Without WeChat installed, a toast is
    // shown and no request is sent.
    IWXAPI api = WXAPIFactory.createWXAPI(mContext, Constants.WX_APP_ID, true);
    api.registerApp(Constants.WX_APP_ID);
    if (!api.isWXAppInstalled()) {
        Toast.makeText(mContext, "未安装微信", Toast.LENGTH_SHORT).show();
        return;
    }
    SendAuth.Req req = new SendAuth.Req();
    // The state value is sent with the request and returned in WeChat's response, where it can be
    // matched.
    req.scope = "snsapi_userinfo";
    req.state = "wx_login";
    api.sendReq(req);
}
}
