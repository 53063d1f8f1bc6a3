/*
 * A confirmation tip with two buttons. Cancel closes it through the base class's finish(). Confirm
 * opens a DodAccountRealNameAgainFragment with its close button shown, inside the rl_account_root
 * container. If a fragment with the same tag is already attached, that one is shown instead.
 */
package com.galrodex.dodsdk.view.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrodex.dodsdk.util.ResourceUtils;

public class DodPaymentFcmTipFragment extends DodLoginBaseFragment {

    private static final String TAG = "DodSDK";
    /**
     * Re-fetched from getFragmentManager() on every toFragement call, so it is only valid after
     * the first confirm tap.
     */
    private FragmentManager mFragmentManager;
    private TextView mCancel;
    private TextView mGoRealName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Fragment instance is kept across configuration changes, so the fields bound in
        // init() stay with it.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through mContext with no parent and ignores the supplied inflater and
        // container, so the layout's root layout parameters are not applied.
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_payment_fcm_tip_layout"), null);
        init();
        return mView;
    }

    private void init() {
        mCancel = mView.findViewById(ResourceUtils.getId(mContext, "dod_cancel_tv"));
        mCancel.setOnClickListener(this);
        mGoRealName = mView.findViewById(ResourceUtils.getId(mContext, "dod_confirm_tv"));
        mGoRealName.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first for every click, before the button checks below.
        super.onClick(view);
        if (view == mCancel) {
            this.finish();
        } else if (view == mGoRealName) {
           DodAccountRealNameAgainFragment dodAccountRealNameAgainFragment = new DodAccountRealNameAgainFragment();
            dodAccountRealNameAgainFragment.setShowClose(true);
           toFragement(dodAccountRealNameAgainFragment, DodAccountRealNameAgainFragment.class.getName());
        }
    }

    /**
     * Looks up the tag so the real-name screen is not added twice. An existing instance is only
     * shown, and the freshly built fragment is then discarded.
     */
    private void toFragement(Fragment fragement, String tag) {

        mFragmentManager = getFragmentManager();
        if (mFragmentManager.findFragmentByTag(tag) != null) {
            mFragmentManager.beginTransaction().show(mFragmentManager.findFragmentByTag(tag)).commit();
        } else {
            mFragmentManager.beginTransaction()
                    .replace(ResourceUtils.getId(mContext, "rl_account_root"), fragement, tag).commit();
        }
    }
}
