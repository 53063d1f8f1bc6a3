/*
 * Shows one tip screen in a fullscreen activity: either a mask tips fragment or a guest upgrade
 * tips fragment. The "ui" Intent extra picks the screen by holding that fragment's full class
 * name. Before it inflates its layout, the activity finishes whatever
 * DodLoginActivity.getDodLoginActivity() returns and registers itself with DodCache. The "isend"
 * extra picks which of two mask tip types is shown.
 */
package com.galrodex.dodsdk.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.galrodex.dodsdk.util.AbScreenUtils;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.view.fragment.DodGuestUpGradeTipsFragment;
import com.galrodex.dodsdk.view.fragment.DodMaskTipsFragment;

public class DodFcmActivity extends Activity {
    private static final String TAG = "DodSDK";
    private FragmentManager mFragmentManager;
    private View mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "DodFcmActivity  onCreate: " );
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);

        AbScreenUtils.hideBottomUIMenu(this);

        Activity activity = DodLoginActivity.getDodLoginActivity();
        if (activity != null) {
            activity.finish();
        }

        DodCache.getInstance().addActivityRef(this);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout is looked up by name at runtime. It must contain the view id
        // "rl_account_root", which toFragement uses as the fragment container.
        mView = inflater.inflate(ResourceUtils.getLayoutId(this, "dod_error_tips_layout"), null);
        setContentView(mView);

        // isend is true only when the int extra equals 1. A missing extra reads as 0, so it gives
        // false.
        boolean isend = getIntent().getIntExtra("isend", 0) == 1;
        ShowUI(getIntent().getStringExtra("ui"),isend);
    }

    /**
     * Example: with uiname set to the mask fragment's class name and isend true, the noTimeTogame
     * type is shown; with isend false, onlineLeftType is shown. A null or empty name, or any other
     * name, adds no fragment and leaves the bare layout.
     */
    private void ShowUI(String uiname,boolean isend) {
        if (!TextUtils.isEmpty(uiname)) {
            if (!TextUtils.isEmpty(DodMaskTipsFragment.class.getName())) {
                if (uiname.equals (DodMaskTipsFragment.class.getName())) {
                    DodMaskTipsFragment dodMaskTipsFragment = new DodMaskTipsFragment();
                    if (isend) {
                        dodMaskTipsFragment.SetShowType (DodMaskTipsFragment.MaskShowTipsType.noTimeTogame,null);
                    } else {
                        dodMaskTipsFragment.SetShowType (DodMaskTipsFragment.MaskShowTipsType.onlineLeftType,null);
                    }

                    toFragement(null,dodMaskTipsFragment, DodMaskTipsFragment.class.getName());
                }
                else if (uiname.equals (DodGuestUpGradeTipsFragment.class.getName())){
                    DodGuestUpGradeTipsFragment dodGuestUpGradeTipsFragment = new DodGuestUpGradeTipsFragment();
                    toFragement(null,dodGuestUpGradeTipsFragment, DodGuestUpGradeTipsFragment.class.getName());
                }
            }
        }
    }

    /**
     * If a fragment with this tag is already attached, that existing one is shown and the new
     * instance is dropped; otherwise the new fragment replaces the container's contents. The
     * optional removal goes into the same transaction, so it commits together with the show or the
     * replace. The callers in this class always pass null for oldfragment.
     */
    private void toFragement(Fragment oldfragment, Fragment fragment, String tag) {
        mFragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        if (oldfragment != null) {
            fragmentTransaction.remove(oldfragment);
        }
        if (mFragmentManager.findFragmentByTag(tag) != null) {
            //如果之前已经被加入，则直接显示出来
            fragmentTransaction.show(mFragmentManager.findFragmentByTag(tag)).commit();
        } else {
            // No back stack entry is added, so the system back action cannot undo this replace.
            fragmentTransaction.replace(ResourceUtils.getId(this, "rl_account_root"), fragment, tag).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any progress dialog shown through DodSdkUtils before the activity is torn
        // down.
        DodSdkUtils.hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always ends the whole activity rather than just the tip fragment.
        finish();
    }
}
