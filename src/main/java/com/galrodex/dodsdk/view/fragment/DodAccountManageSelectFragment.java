/*
 * Shows a dialog that asks the user which of two conflicting accounts to keep after a WeChat or
 * Douyin binding conflict, then sends the choice to DodUserManager. The caller gets the shared
 * instance from newInstance and passes the bind type, request id and conflict JSON through
 * setAccountType. That call must come before the view is created, because onCreateView runs init
 * and initView, and these read those fields to label the radio buttons. The radio listeners record
 * the choice in selectedOption and selectKeepTag, and onClick reads them when confirm is pressed.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.util.UIResourcesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号管理-选择数据 弹窗.
 */
public class DodAccountManageSelectFragment extends DodLoginBaseFragment {

    /**
     * Tag string for this class; nothing in this class reads it.
     */
    private static final String TAG = "DodSDK";

    private RadioButton mRbOriginal; // 原账号
    private RadioButton mRbCurrent; // 当前账号
    private Button mConfirmBtn; // 确认按钮
    private Button mCancelBtn; // 取消-温馨提示
    private RadioGroup radioGroup;
    private TextView mDescTv; // desc tv

    public enum BindType {
        wechatType,
        douyinType
    }

    /**
     * Keep tag sent to the cover calls: "current" when the original-account radio is checked,
     * "other" for the current-account radio, and null until a radio is checked.
     */
    private String selectKeepTag; // current other
    /**
     * -1 means no choice yet and onClick refuses to send; 0 and 1 match the original and current
     * radio buttons.
     */
    private int selectedOption = -1; // 默认不选
    /**
     * Single shared instance handed out by newInstance; because it is static it outlives each
     * dialog, which is why setAccountType resets the per-conflict choice.
     */
    private static DodAccountManageSelectFragment dodAccountManageSelectFragment;

    private String requestId;
    private BindType bindType;
    /**
     * Raw JSON text describing the two accounts; getAccountData parses it again on each call.
     */
    private String conflictData;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DodAccountManageSelectFragment newInstance() {
        if (dodAccountManageSelectFragment == null) {
            dodAccountManageSelectFragment = new DodAccountManageSelectFragment();
        }
        return dodAccountManageSelectFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the values set through
        // setAccountType survive them.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_account_manage_select_tip_layout"), null);
        init();
        return mView;
    }

    /**
     * Must run before the view is created, since initView reads bindType and conflictData while
     * the view is built.
     */
    public void setAccountType(BindType bindType, String requestId, String conflictData) {
        this.bindType = bindType;
        this.requestId = requestId;
        this.conflictData = conflictData;
        // Each conflict starts with no choice.
        this.selectedOption = -1;
        this.selectKeepTag = null;
    }

    // 初始化
    private void init() {
        mConfirmBtn = mView.findViewById(ResourceUtils.getId(mContext,"btn_confirm"));
        mConfirmBtn.setOnClickListener(this);
        mCancelBtn = mView.findViewById(ResourceUtils.getId(mContext,"btn_cancel_bind"));
        mCancelBtn.setOnClickListener(this);

        // 设置radiobutton初始
        radioGroup = mView.findViewById(ResourceUtils.getId(mContext, "rg_data_options"));
        mRbOriginal = mView.findViewById(ResourceUtils.getId(mContext, "rb_original"));
        mRbCurrent = mView.findViewById(ResourceUtils.getId(mContext, "rb_current"));
        mDescTv = mView.findViewById(ResourceUtils.getId(mContext,"tv_desc"));

        // The original-account radio maps to keep tag "current", the same key whose entry in the
        // conflict data labels this radio.
        mRbOriginal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedOption = 0;
                    selectKeepTag = "current";
                }
            }
        });

        // The current-account radio maps to keep tag "other", the same key whose entry in the
        // conflict data labels this radio.
        mRbCurrent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedOption = 1;
                    selectKeepTag = "other";
                }
            }
        });

        initView();

    }

    public void initView() {
        // Any other bindType, including null, leaves the current-account radio text and the
        // description as the layout defines them.
        if (bindType == BindType.wechatType) {
            mRbCurrent.setText(buildAccountLabel("dod_rb_current_wechat", "other"));
            mDescTv.setText(ResourceUtils.getStringId(mContext, "dod_desc_wechat"));
        } else if (bindType == BindType.douyinType) {
            mRbCurrent.setText(buildAccountLabel("dod_rb_current_douyin", "other"));
            mDescTv.setText(ResourceUtils.getStringId(mContext, "dod_desc_douyin"));
        }

        mRbOriginal.setText(buildAccountLabel("dod_account_use_logged_in", "current"));
        // A new countdown starts every time the view is built.
        startCountdown();
    }

    /**
     * Appends role details in full-width brackets to the base string. Example: role {server_id
     * "12", role_name "Ann", level "30"} with an empty server_name gives base + "（区服12，Ann，等级30）".
     * Missing account or role data, or all three values empty, return the base text alone.
     */
    private String buildAccountLabel(String baseStringName, String accountKey) {
        String baseText = mContext.getResources().getString(ResourceUtils.getStringId(mContext, baseStringName));
        JSONObject accountData = getAccountData(accountKey);
        if (accountData == null) {
            return baseText;
        }
        JSONObject roleData = accountData.optJSONObject("role");
        if (roleData == null) {
            return baseText;
        }

        String serverName = firstNonEmpty(roleData.optString("server_name", ""), roleData.optString("server_id", ""));
        String roleName = roleData.optString("role_name", "");
        String roleLevel = roleData.optString("level", "");
        // Starts with the opening bracket, so a length of 1 means nothing was appended yet; the
        // later length checks use this to decide whether a separator is needed.
        StringBuilder roleInfoText = new StringBuilder("（");
        if (!serverName.isEmpty()) {
            roleInfoText.append("区服").append(serverName);
        }
        if (!roleName.isEmpty()) {
            if (roleInfoText.length() > 1) {
                roleInfoText.append("，");
            }
            roleInfoText.append(roleName);
        }
        if (!roleLevel.isEmpty()) {
            if (roleInfoText.length() > 1) {
                roleInfoText.append("，");
            }
            roleInfoText.append("等级").append(roleLevel);
        }
        if (roleInfoText.length() == 1) {
            return baseText;
        }
        roleInfoText.append("）");
        return baseText + roleInfoText.toString();
    }

    /**
     * Looks for the key at the top level of the conflict JSON first, then inside a "data" object.
     * Empty, missing or unparsable input returns null, which makes the label fall back to its base
     * text.
     */
    private JSONObject getAccountData(String accountKey) {
        if (conflictData == null || conflictData.isEmpty()) {
            return null;
        }
        try {
            JSONObject conflictJson = new JSONObject(conflictData);
            JSONObject account = conflictJson.optJSONObject(accountKey);
            if (account != null) {
                return account;
            }
            JSONObject data = conflictJson.optJSONObject("data");
            return data != null ? data.optJSONObject(accountKey) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    private String firstNonEmpty(String preferred, String fallback) {
        return (preferred == null || preferred.isEmpty()) ? fallback : preferred;
    }

    private void startCountdown() {
        // Runs five seconds with one-second ticks; the confirm button is enabled and given its
        // highlight style only in onFinish.
        CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so a tick at 4999 ms shows 4s.
                mConfirmBtn.setText("确认选择（" + millisUntilFinished / 1000 + "s）");
            }

            @Override
            public void onFinish() {
                // 倒计时结束处理
                mConfirmBtn.setEnabled(true);
                mConfirmBtn.setText("确认选择");
                mConfirmBtn.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext,
                        UIResourcesUtils.ResourceType.WHITE_COLOR)));
                mConfirmBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext,
                        UIResourcesUtils.ResourceType.HIGHLIGHT_SELECT_BTN)));
            }
        };

        // 启动倒计时
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mCancelBtn) {
            // 返回账号中心
            DodSdkUtils.removeToFragment(this, DodAccountCenterFragment.newInstance(), getFragmentManager(), DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (v == mConfirmBtn) {
            // Shows a toast and sends nothing until one of the radios has been checked.
            if (selectedOption == -1) {
                // 未选中
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_account_not_select_tip"));
            } else {
                // A null or other bindType sends nothing.
                if (bindType == BindType.wechatType) {
                    // 覆盖微信 current 当前  other  其他
                    DodUserManager.getInstance().coverWx(requestId, DodUserManager.getInstance().getToken(), selectKeepTag);
                } else if (bindType == BindType.douyinType) {
                    // 覆盖抖音
                    DodUserManager.getInstance().coverDy(requestId, DodUserManager.getInstance().getToken(), selectKeepTag);
                }
            }
        }
    }
}
