/*
 * Feedback menu with two rows that each open a URL from DodCoreConfig in an external viewer
 * through ACTION_VIEW, and a close button. Closing does not just dismiss the screen; it swaps in
 * the account center screen inside the same root container.
 */
package com.galrodex.dodsdk.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;

public class DodFeedBackTipsFragment extends DodLoginBaseFragment{
    private static final String TAG = "DodSDK";

    private View mCloseBtn;
    private RelativeLayout mWantFeedBackRl;
    private RelativeLayout mCheckProRl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes instead of recreating it.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_feedback_tips_layout"), null);
        init();
        return mView;
    }

    private void init(){
        mWantFeedBackRl = mView.findViewById(ResourceUtils.getId(mContext, "dod_want_feedback_rl"));
        mWantFeedBackRl.setOnClickListener(this);
        mCheckProRl = mView.findViewById(ResourceUtils.getId(mContext, "dod_check_progress_rl"));
        mCheckProRl.setOnClickListener(this);
        mCloseBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_close_btn"));
        mCloseBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view == mWantFeedBackRl){
            try {
                // The submit URL comes from config at click time; any failure, such as no app that
                // can handle the intent, is caught so the tap simply does nothing.
                String url =  DodCoreConfig.qiyu_feedback_submit_url;
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                // 无法打开链接时忽略
            }
        }else if (view == mCheckProRl){
            try {
                // Same flow as the submit row, using the progress query URL.
                String url = DodCoreConfig.qiyu_feedback_query_url;
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                // 无法打开链接时忽略
            }
        }else if(mCloseBtn == view){
            // Replaces this screen with the account center inside rl_login_root instead of calling
            // finish.
            DodAccountCenterFragment fragment = DodAccountCenterFragment.newInstance();
            DodSdkUtils.removeToFragment(this, fragment, this.getFragmentManager(),
                    DodAccountCenterFragment.class.getName(), ResourceUtils.getId(this.mContext, "rl_login_root"));
        }
    }
}
