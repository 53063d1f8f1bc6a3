/*
 * Shows a time-limit tip with a confirm button. SetShowType must be called before the view is
 * built, because init switches on mShowType and a null value there throws. For onlineLeftType a
 * DodOnlineTimer drives onUpdate, which rebuilds the remaining-time text. noTimeTogame shows a
 * fixed message, and the other types keep the layout's text. Confirm stops the timer and then
 * either runs the handler given to SetShowType or finishes the page.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodOnlineTimer;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.callback.DodAction;
import com.galrodex.dodsdk.callback.DodOnlineCallBack;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.UIResourcesUtils;

public class DodMaskTipsFragment extends DodLoginBaseFragment {
    private TextView mDescEdit;
    private Button mConfirmBtn;

    private MaskShowTipsType mShowType;
    private Button mUpAccountBtn;

    /**
     * When set, confirm runs this instead of finish, so the caller decides what happens after the
     * tip.
     */
    private DodAction.acton mFinishHandler;
    private DodOnlineTimer timer;
    public enum MaskShowTipsType {
        onlineLeftType,
        noAdultType,
        guestUserType,
        noTimeTogame,
    }
    public void SetShowType(MaskShowTipsType tipsType, DodAction.acton finishHandler) {
        mShowType = tipsType;
        mFinishHandler = finishHandler;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mShowType and mFinishHandler across activity re-creation,
        // so the re-created view runs the same switch in init.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_account_mask_tips_layout"), null);
        init();
        return mView;
    }

    private void init() {
        mDescEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_content_tips_tv"));

        mConfirmBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_confirm_btn"));mConfirmBtn.setOnClickListener(this);
        mConfirmBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_BACKGROUND)));
        mConfirmBtn.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));

        mUpAccountBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_update_account_btn"));
        mUpAccountBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_BG)));
        mUpAccountBtn.setOnClickListener(this);
        // Runs before the switch, so the upgrade button is already hidden whichever type is shown.
        updateBtnState();
        switch (mShowType) {
            case onlineLeftType: {
                // The timer gets 30 000 ms (1000 * 30) and calls onUpdate to refresh the text. It
                // is kept in timer so that confirm and onDestroyView can stop it.
                timer = new DodOnlineTimer(1000 * 30);
                timer.Begin(new DodOnlineCallBack() {
                    @Override
                    public void onUpdate() {
                        // Integer division by 60: 150 gives 2, and any value under 60 gives 0,
                        // which picks the no-time message.
                        int lefttime = DodUserManager.getInstance().getLeftGameTime() / 60;

                        String notTip;
                        if (lefttime <= 0) {
                            notTip = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_not_time_togame_tips"));
                        } else {
                            String realname = DodUserManager.getInstance().getCertificName();
                            // Both branches pick the minor's message only when the user is not an
                            // adult. With nppa_real_name 0 a non-empty certified name is also
                            // needed; otherwise a non-zero real-name state is. Both messages take
                            // lefttime as their format argument.
                            if (DodCoreConfig.nppa_real_name == 0) {
                                if (!TextUtils.isEmpty(realname) && DodUserManager.getInstance().getIsNotAdult()) {
                                    notTip = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_not_adult_left_gametime"), lefttime);
                                } else {
                                    notTip = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_left_gametime"), lefttime);
                                }
                            } else {
                                if (DodUserManager.getInstance().getRealNameState() != 0 && DodUserManager.getInstance().getIsNotAdult()) {
                                    notTip = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_not_adult_left_gametime"), lefttime);
                                } else {
                                    notTip = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_left_gametime"), lefttime);
                                }
                            }
                        }

                        mDescEdit.setText(notTip);
                    }
                }, true);
            }
            break;
            case noTimeTogame: {
                mDescEdit.setText(mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_not_time_togame_tips")));

            }
            break;
            // noAdultType and guestUserType land here and keep whatever text the layout holds.
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // The view is gone (page left or re-created): its refresh stops; a new view starts its own.
        if (timer != null) timer.StopTimer();
        super.onDestroyView();
    }

    private void updateBtnState() {
        mUpAccountBtn.setVisibility(View.INVISIBLE);
        // The confirm button gets MATCH_PARENT width, WRAP_CONTENT height and zero padding in
        // place of the layout's own settings.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mConfirmBtn.setPadding(0,0,0,0);
        mConfirmBtn.setLayoutParams(params);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == mConfirmBtn) {
            // Stopping the timer first means no further update writes into the text once the page
            // is leaving.
            if (timer != null) timer.StopTimer();
            if (mFinishHandler == null) {
                finish();
            } else {
                mFinishHandler.invoke();
            }
        }

        if (view == mUpAccountBtn) {
            String mobile = DodUserManager.getInstance().getBingPhone();
            if (TextUtils.isEmpty(mobile)) {
                // With no bound phone this page is swapped for DodGuestMobileBindFragment inside
                // rl_login_root; with one, it just closes.
                DodSdkUtils.removeToFragment(this, DodGuestMobileBindFragment.newInstance(), getFragmentManager(),
                        DodGuestMobileBindFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
                finish();
            }
        }
    }

    private final static String TAG = "DodSDK";
}
