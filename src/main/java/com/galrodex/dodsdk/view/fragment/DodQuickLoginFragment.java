/*
 * Shows the waiting layout and starts one quick-login request through DodUserManager the first
 * time the fragment resumes.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.ResourceUtils;

/**
 * First login screen: a waiting view while the cached token is checked. The base class routes the
 * result, success to the game and failure on to the one-key or mobile login screens.
 */
public class DodQuickLoginFragment extends DodLoginBaseFragment {
    /**
     * Guards the request so that a later onResume, such as after the user returns from another
     * app, does not log in again. It is not saved, so a recreated fragment starts a new request.
     */
    private boolean mStarted;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters on the root of the layout file are
        // dropped.
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_waiting_progress"), null);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mStarted) {
            mStarted = true;
            DodUserManager.getInstance().quickLogin();
        }
    }
}
