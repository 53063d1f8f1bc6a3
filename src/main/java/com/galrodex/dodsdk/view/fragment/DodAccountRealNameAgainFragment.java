/*
 * Shows the real-name verification form, where the user enters a name and an ID number. It submits
 * them through DodUserManager with one of two verification calls, chosen by
 * DodCoreConfig.nppa_real_name. onCreateView builds the view through init, which wires the fields
 * and listeners and ends in updateView. updateView either shows stored verification data read-only
 * or leaves the form editable with a notice. Callers set the close-button and account-center flags
 * through the setters before the view is created, because init reads them; closing goes through
 * ShowFcmDialog, which picks the next screen.
 */
package com.galrodex.dodsdk.view.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.Constants;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.util.UIResourcesUtils;

public class DodAccountRealNameAgainFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK";

    /**
     * Only consulted when nppa_real_name is not 0: in that mode the stored data is shown read-only
     * only if this flag is true.
     */
    private boolean IsRealName = false;//是否需要实名认证
    private EditText mNameEdt;
    private EditText mIDEdt;
    private TextView mRealNameDesc;
    private ImageView mRealNameIcon;
    private ImageView mRealIDCardIcon;
    private Button mCommitBtn;
    private Button mSkipBtn;
    private View mCloseBtn;

    private View mMeetProblemsBtn;
    /**
     * Static, so the value set through setAccountCenterPush is shared by all instances and
     * persists until set again; it decides both close-button visibility and where closing returns
     * to.
     */
    private static boolean isAccountCenterPush = false;
    /**
     * Only takes effect when isAccountCenterPush is true; otherwise Constants.Hidden_Close_Btn
     * decides the close button's visibility.
     */
    private boolean mShowClose = true;

    public void setAccountCenterPush(boolean accountCenterPush) {
        isAccountCenterPush = accountCenterPush;
    }


    public void setShowClose(boolean isShow) {
        mShowClose = isShow;
    }

    public void setIsRealName(boolean IsRealName) {
        this.IsRealName = IsRealName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_account_real_name_layout"), null);
        init();
        // Reports the pull-up event each time the view is created.
        DodUserManager.getInstance().shushuDataReport("dod_event_sdk_realName_pull_up_succ");
        return mView;
    }

    private void init() {
        mMeetProblemsBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_meet_problems"));
        Drawable keFuBtnBackground = mContext.getDrawable(UIResourcesUtils.getResId(mContext,
                UIResourcesUtils.ResourceType.CONTACT_SERVICE_BTN));
        mMeetProblemsBtn.setBackground(keFuBtnBackground);
        mMeetProblemsBtn.setOnClickListener(this);

        mNameEdt = mView.findViewById(ResourceUtils.getId(mContext, "dod_real_name_edt"));
        mIDEdt = mView.findViewById(ResourceUtils.getId(mContext, "dod_id_card_edt"));
        // Turns off the framework's saving of these fields' text, so their contents come from
        // updateView or the user rather than from restored state.
        mNameEdt.setSaveEnabled(false);
        mIDEdt.setSaveEnabled(false);
        mRealNameDesc = mView.findViewById(ResourceUtils.getId(mContext, "dod_real_name_desc"));
        mCommitBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_confirm_btn"));
        mCommitBtn.setOnClickListener(this);

        mRealNameIcon = mView.findViewById(ResourceUtils.getId(mContext, "dod_real_name_icon"));
        Drawable realNameIcon = mContext.getDrawable(UIResourcesUtils.getResId(mContext,
                UIResourcesUtils.ResourceType.REAL_NAME_ICON));
        mRealNameIcon.setBackground(realNameIcon);

        mRealIDCardIcon = mView.findViewById(ResourceUtils.getId(mContext, "dod_real_idcard_icon"));
        Drawable realIDCardIcon = mContext.getDrawable(UIResourcesUtils.getResId(mContext,
                UIResourcesUtils.ResourceType.REAL_IDCARD_ICON));
        mRealIDCardIcon.setBackground(realIDCardIcon);

        mCloseBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_close_btn"));
        mCloseBtn.setOnClickListener(this);

        mNameEdt.requestFocus();

        if (mShowClose) {
            mCloseBtn.setVisibility(View.VISIBLE);
        } else {
            mCloseBtn.setVisibility(View.INVISIBLE);
        }

        // When not opened from the account center, this overrides the mShowClose choice made just
        // above.
        if (!isAccountCenterPush) {
            if (Constants.Hidden_Close_Btn) {
                mCloseBtn.setVisibility(View.INVISIBLE);
            } else {
                mCloseBtn.setVisibility(View.VISIBLE);
            }
        }

        mNameEdt.addTextChangedListener(new TextWatcher() {
            // 在 EditText 文本改变之后回调
            @Override
            public void afterTextChanged(Editable s) {
                String name = mNameEdt.getText().toString();
                String idNumber = mIDEdt.getText().toString();

                // Re-checks both fields after every edit. The commit button gets the
                // DEFAULT_BTN_BG style only when both the name and the ID pass validation, and the
                // plain login background otherwise. Only the background changes here; onClick
                // validates again.
                if (DodSdkUtils.isLegalName(name) && DodSdkUtils.isLegalId(idNumber)) {
                    mCommitBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext,
                            UIResourcesUtils.ResourceType.DEFAULT_BTN_BG)));
                } else {
                    mCommitBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_login_btn_background")));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 在文本改变前回调，可以不处理
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 在文本改变时回调，可以不处理
            }
        });

        mIDEdt.addTextChangedListener(new TextWatcher() {
            // 在 EditText 文本改变之后回调
            @Override
            public void afterTextChanged(Editable s) {
                String name = mNameEdt.getText().toString();
                String idNumber = mIDEdt.getText().toString();

                // Same check as the name watcher, so editing either field updates the button.
                if (DodSdkUtils.isLegalName(name) && DodSdkUtils.isLegalId(idNumber)) {
                    mCommitBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext,
                            UIResourcesUtils.ResourceType.DEFAULT_BTN_BG)));
                } else {
                    mCommitBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_login_btn_background")));
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 在文本改变前回调，可以不处理
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 在文本改变时回调，可以不处理
            }
        });

        mNameEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // EditText获得焦点
                    DodUserManager.getInstance().shushuDataReport("dod_event_sdk_realName_name_edt_click");
                }
            }
        });

        mIDEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // EditText获得焦点
                    DodUserManager.getInstance().shushuDataReport("dod_event_sdk_realName_id_edt_click");
                }
            }
        });

        updateView();
    }

    /**
     * Reads the stored name and ID from DodUserManager on each call and decides between the
     * read-only view and the editable form.
     */
    public void updateView() {
        // 前置条件：实名输入
        String certificName = DodUserManager.getInstance().getCertificName();
        String idCard = DodUserManager.getInstance().getIdCard();
        // In mode 0 a stored name and ID are enough to show the read-only view; in the other mode
        // IsRealName must also be true.
        if (DodCoreConfig.nppa_real_name == 0) {
            //大梦实名
            // 判断是否已有实名信息
            if (!TextUtils.isEmpty(certificName) && !TextUtils.isEmpty(idCard)) {
                mRealNameDesc.setText(ResourceUtils.getStringId(mContext, "dod_real_name_info_tip"));
                mCommitBtn.setVisibility(View.INVISIBLE);
                mNameEdt.setText(certificName);
                mNameEdt.setEnabled(false);
                // Keeps the first 3 characters and everything from index 14 on, with 11 stars
                // between. An 18-character ID such as 110101199003071234 becomes
                // 110***********1234. The stored ID must be at least 14 characters long.
                idCard = idCard.substring(0, 3) + "***********" + idCard.substring(14);
                mIDEdt.setText(idCard);
                mIDEdt.setEnabled(false);
            } else {
                // 按钮可见
                mCommitBtn.setVisibility(View.VISIBLE);
                mRealNameDesc.setText(getSpannableString());
            }
        } else {
            // 判断是否已有实名信息
            if (IsRealName && !TextUtils.isEmpty(certificName) && !TextUtils.isEmpty(idCard)) {
                mRealNameDesc.setText(ResourceUtils.getStringId(mContext, "dod_real_name_info_tip"));
                mCommitBtn.setVisibility(View.INVISIBLE);
                mNameEdt.setText(certificName);
                mNameEdt.setEnabled(false);
                idCard = idCard.substring(0, 3) + "***********" + idCard.substring(14);
                mIDEdt.setText(idCard);
                mIDEdt.setEnabled(false);
            } else {
                // 按钮可见
                mCommitBtn.setVisibility(View.VISIBLE);
                mRealNameDesc.setText(getSpannableString());
            }
        }
        //控制咨询台按钮显示
        if (!DodCoreConfig.isShowKeFuView()) {
            mMeetProblemsBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Colors two spans of the fixed notice red: characters 53 to 58, and from 75 up to but not
     * including the last character, the closing full stop.
     */
    private SpannableString getSpannableString() {
        String tip = "根据国家新闻出版署发布《关于防止未成年人沉迷网络游戏的通知》要求，游戏用户应使用有效身份证实名认证，否则将无法进行游戏，我们承诺依法保护您的隐私安全，不会泄漏于任何第三方。";
        SpannableString spannableString = new SpannableString(tip);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.RED);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.RED);
        spannableString.setSpan(foregroundColorSpan1, 53, 59, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan2, 75, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mCommitBtn) {
            //自己的点击事件
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_realName_btn_click");
            String name = mNameEdt.getText().toString();
            // The name is checked before the ID, so a bad name is reported even when the ID is
            // also bad.
            if (TextUtils.isEmpty(name) || !DodSdkUtils.isLegalName(name)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_account_center_realname_nameerror"));
                return;
            }
            String idNumber = mIDEdt.getText().toString();
            // 从身份证号中提取出生日期
            if (idNumber.length() > 15 && DodSdkUtils.isLegalId(idNumber)) {
                String substring = idNumber.substring(6, 14);
                String userBirthDay = substring.substring(0, 4);
                userBirthDay += "-";
                userBirthDay += substring.substring(4, 6);
                userBirthDay += "-";
                userBirthDay += substring.substring(6, 8);
                DodUserManager.getInstance().setUserBirthDay(userBirthDay);
            }
            if (TextUtils.isEmpty(idNumber) || !DodSdkUtils.isLegalId(idNumber)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_account_center_realname_iderror"));
                return;
            }
            DodSdkUtils.showProgressDialog(this, false);
            // 0 selects setRealName and any other value selects setNppaRealName, the same switch
            // updateView uses.
            if (DodCoreConfig.nppa_real_name == 0) {
                Log.d(TAG, "nppa_real_name: 大梦实名");
                // 实名实名认证接口
                DodUserManager.getInstance().setRealName(name, idNumber);
            } else {
                Log.d(TAG, "nppa_real_name:统一实名 ");
                DodUserManager.getInstance().setNppaRealName(name, idNumber);
            }
        }
        // Separate if blocks rather than else-if; a clicked view matches at most one of the three
        // buttons.
        if (v == mCloseBtn) {
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_realName_view_close");
            ShowFcmDialog();
        }

        if (v == mMeetProblemsBtn) {
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_realName_view_click_kefuBtn");
            DodUserManager.getInstance().showKeFuView(getDodActivity());
        }

    }

    /**
     * With no online time left, the user is logged out and sent to the mobile login screen with
     * login type "ShanYan". With time left, the form returns to the account center if it was
     * opened from there, and otherwise closes through finish.
     */
    private void ShowFcmDialog(){
        boolean hasTime = DodUserManager.getInstance().hasOnlineTime();
        DodSdkLogger.i("dodsdk", "ShowFcmDialog hasTime :" + hasTime);
        if (!hasTime) {
            DodUserManager.getInstance().logout();
            DodMobileLoginFragment dodMobileLoginFragment = DodMobileLoginFragment.newInstance();
            dodMobileLoginFragment.setLoginType("ShanYan");
            DodSdkUtils.removeToFragment(this, dodMobileLoginFragment, getFragmentManager(), DodMobileLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else {

            if (isAccountCenterPush) {
                DodSdkUtils.removeToFragment(this, DodAccountCenterFragment.newInstance(), getFragmentManager(),
                        DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
                finish();
            }
        }
    }

    /**
     * Shows the given fragment if the manager already holds one under tagName; otherwise puts it
     * into the rl_account_root container under that tag, replacing what was there.
     */
    private void toFragement(Fragment fragment, String tagName, FragmentManager fm) {
        if (fm.findFragmentByTag(tagName) != null) {
            fm.beginTransaction().show(fragment).commit();
        } else {
            fm.beginTransaction().replace(ResourceUtils.getId(mContext,"rl_account_root"), fragment,
                    tagName).commit();
        }
    }
}
