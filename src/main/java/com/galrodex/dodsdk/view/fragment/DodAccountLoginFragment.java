/*
 * Shows the login chooser page and routes each tap to one-key quick login, the mobile login page
 * or a guest login. Which of the three buttons are visible follows the DodCoreConfig login-type
 * flags, read once when the view is built. newInstance hands out one shared instance. The static
 * isAccountCenterPush flag, set before the page is shown, decides where the auth page's back
 * action leads. Quick login first opens the OneKeyLoginManager auth page, and its two listeners
 * then fall back to mobile login, handle a back press, or pass the returned token to
 * mobileFlashLogin.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.ConfigUtils;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DodAccountLoginFragment extends DodLoginBaseFragment {
  /**
   * Cached shared instance, also used as the source fragment when the back-press callback switches
   * to the account center.
   */
  private static DodAccountLoginFragment dodAccountLoginFragment;
  private final static String TAG = "DodSDK";
  private RelativeLayout mCloserl;
  private Button mMobQuickLogin;
  private Button mAccountLogin;
  private Button mGuestLogin;
  /**
   * Time of the last accepted quick-login tap; zero at start, so the first tap always passes the
   * BLANK_TIME check.
   */
  private long loginClickTime = 0;
  private final int BLANK_TIME = 2000;
  private final String key = "Account_Login";
  /**
   * Static, so it holds across every use of the shared instance until setAccountCenterPush changes
   * it.
   */
  private static boolean isAccountCenterPush = false;

  public void setAccountCenterPush(boolean accountCenterPush) {
    isAccountCenterPush = accountCenterPush;
  }

  /**
   * Creates the instance lazily and returns the same object afterwards, so fields such as
   * loginClickTime carry over between showings.
   */
  public static DodAccountLoginFragment newInstance() {
    if (null == dodAccountLoginFragment) {
      dodAccountLoginFragment = new DodAccountLoginFragment();
    }
    return dodAccountLoginFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initAutoCompleteAccounts(TYPE_AUTO_ACCOUNT);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    KEY = "Account_Login";
    mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_account_login_layout"), null);
    init();


    // Reported each time the view is created, including re-creations of the same instance.
    DodUserManager.getInstance().shushuDataReport("dod_event_sdk_login_pull_up_succ");

    return mView;
  }

  private void init() {
    mCloserl = mView.findViewById(ResourceUtils.getId(mContext, "back_button_rl"));
    mCloserl.setOnClickListener(this);
    mMobQuickLogin = mView.findViewById(ResourceUtils.getId(mContext, "get_button"));
    mMobQuickLogin.setOnClickListener(this);
    mAccountLogin = mView.findViewById(ResourceUtils.getId(mContext, "other_btn"));
    mAccountLogin.setOnClickListener(this);
    mGuestLogin = mView.findViewById(ResourceUtils.getId(mContext, "guest_btn"));
    mGuestLogin.setOnClickListener(this);
    updateView();
  }

  /**
   * INVISIBLE instead of GONE keeps each hidden button's space, so the remaining buttons do not
   * shift.
   */
  private void updateView() {
    if (DodCoreConfig.LoginTypeFlash) {
      mMobQuickLogin.setVisibility(View.VISIBLE);
    } else {
      mMobQuickLogin.setVisibility(View.INVISIBLE);
    }
    if (DodCoreConfig.LoginTypeMobile) {
      mAccountLogin.setVisibility(View.VISIBLE);
    } else {
      mAccountLogin.setVisibility(View.INVISIBLE);
    }
    if (DodCoreConfig.LoginTypeGuest) {
      mGuestLogin.setVisibility(View.VISIBLE);
    } else {
      mGuestLogin.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    if (v == mCloserl) {
      // nothing to do for the close button here
    } else if (v == mMobQuickLogin) {
      DodUserManager.getInstance().shushuDataReport("dod_event_sdk_shanyan_click");

      // Example: an accepted tap at 5000 ms followed by one at 6500 ms gives 1500 < 2000, so the
      // second tap is dropped without updating the stamp, and a tap at 7100 ms (2100 after 5000)
      // is accepted.
      if (Math.abs(System.currentTimeMillis() - loginClickTime) < BLANK_TIME) {
        DodSdkLogger.d("dodsdk", "avoid double click!");
        return;
      }
      loginClickTime = System.currentTimeMillis();
      // The theme is applied before openLoginActivity so the auth page uses the portrait and
      // landscape UI configs.
      OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getCJSConfig(mContext), ConfigUtils.getCJSLandscapeUiConfig(mContext));
      openLoginActivity();
    } else if (v == mAccountLogin) {
      DodUserManager.getInstance().shushuDataReport("dod_event_sdk_account_login_click");
      DodSdkUtils.removeToFragment(this, DodMobileLoginFragment.newInstance(), getFragmentManager(),DodMobileLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
    } else if (v == mGuestLogin) {

      DodUserManager.getInstance().shushuDataReport("dod_event_sdk_guest_login_click");
      // Any existing session is ended before the guest login request starts.
      if (DodUserManager.getInstance().isLogined()) {
        DodUserManager.getInstance().logout();
      }
      DodUserManager.getInstance().guestLogin();
      // The progress dialog is shown after guestLogin is called, and this class never dismisses
      // it.
      DodSdkUtils.showProgressDialog(this, false);
    }
  }


  /**
   * Same switch as the account button, also called when the auth page fails to open.
   */
  private void AccountLogin() {
    DodSdkUtils.removeToFragment(this, DodMobileLoginFragment.newInstance(), getFragmentManager(),DodMobileLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
  }

  private void openLoginActivity() {
    OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
      @Override
      public void getOpenLoginAuthStatus(int code, String result) {
        // 1000 means the auth page opened; any other code falls back to the mobile login page.
        if (1000 == code) {
          DodUserManager.getInstance().shushuDataReport("dod_event_sdk_shanyan_authorization_succ");

          Log.e("DodSdk", "拉起授权页成功：" + " _code==" + code + "   _result==" + result);
        } else {
          Log.e("DodSdk", "拉起授权页失败：" + " _code==" + code + "   _result==" + result);
          // fall back to the mobile login page
          AccountLogin();
        }
      }
    }, new OneKeyLoginListener() {
      @Override
      public void getOneKeyLoginStatus(int code, String result) {
        // 1011 is the back action on the auth page. The branches are checked in order: the
        // account-center push wins, then a logged-in user needing real-name, then a logged-in
        // user, who is logged out with a toast, and otherwise the login is cancelled.
        if (1011 == code) {

          Log.e("DodSdk", "用户点击授权页返回：" + " _code==" + code + "   _result==" + result);
          boolean isLogined = DodUserManager.getInstance().isLogined();
          boolean needSetReal = DodUserManager.getInstance().getNeedSetReal();
          if (isAccountCenterPush) {
            DodAccountCenterFragment dodAccountCenterFragment = DodAccountCenterFragment.newInstance();
            DodSdkUtils.removeToFragment(dodAccountLoginFragment, dodAccountCenterFragment, getFragmentManager(), DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
          } else if (isLogined && needSetReal) {
            DodUserManager.getInstance().onLineTimeTips(true);
          } else if (isLogined) {
            DodUserManager.getInstance().logout();
            String logoutTipsText = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_logout_tips_text"));
            ToastUtil.getInstance(mContext).showLoginSuccessToast(logoutTipsText, Toast.LENGTH_LONG);
            finish();
          } else {
            DodUserManager.getInstance().cancelLogin();
            finish();
          }
        } else if (1000 == code) {
          Log.e("DodSdk", "用户点击登录获取token成功：" + " _code==" + code + "   _result==" + result);

          if (DodUserManager.getInstance().isLogined()) {
            DodUserManager.getInstance().logout();
          }
          // If result is not JSON or lacks "token", the token stays empty and mobileFlashLogin is
          // still called with it.
          String loginToken = "";
          try {
            JSONObject object = new JSONObject(result);
            loginToken = object.getString("token");
          } catch (JSONException e) {
            e.printStackTrace();
          }
          DodUserManager.getInstance().mobileFlashLogin(loginToken);

        } else {
          // Other codes are only logged, and no login state changes.
          Log.e("DodSdk", "用户点击登录获取token失败：" + " _code==" + code + "   _result==" + result);
        }
      }
    });
  }
}
