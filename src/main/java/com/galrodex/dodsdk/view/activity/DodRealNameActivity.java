/*
 * Hosts one of three fragments, chosen by the "uiname" extra: the payment tip, the full online
 * time notice, or the real-name-again form. onCreate closes the login activity if it is open,
 * keeps a static reference to this instance and shows the chosen fragment. onBackPressed checks
 * those same fragment tags to decide whether back closes the tip, is ignored, or finishes the
 * activity.
 */
package com.galrodex.dodsdk.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.galrodex.dodsdk.util.AbScreenUtils;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.view.fragment.DodAccountRealNameAgainFragment;
import com.galrodex.dodsdk.view.fragment.DodFcmFullOnlineTimeFragment;
import com.galrodex.dodsdk.view.fragment.DodPaymentFcmTipFragment;

/**
 * 功能   (activity 切换fragment)
 */
public class DodRealNameActivity extends Activity {

     /**
      * Set in onCreate to this instance and cleared in onDestroy.
      */
     private static DodRealNameActivity dodRealNameActivity ;
    /**
     * Set in toFragement, which onCreate reaches through ShowUI; onBackPressed relies on it.
     */
    private FragmentManager mFragmentManager;
    private View mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        AbScreenUtils.hideBottomUIMenu(this);
       // Finishes the login activity if one is currently held, so it does not remain under this
       // screen.
       Activity activity=DodLoginActivity.getDodLoginActivity();
        if (activity!=null)
        activity.finish();

        dodRealNameActivity=this;
        DodCache.getInstance().addActivityRef(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LayoutInflater inflater = LayoutInflater.from(this);
        mView = inflater.inflate(ResourceUtils.getLayoutId(this, "dod_error_tips_layout"), null);
        setContentView(mView);
        // The extra holds a fragment class name; ShowUI matches it against the three fragment
        // classes.
        String uiname= getIntent().getStringExtra("uiname");
        ShowUI(uiname);

    }

    /**
     * 展示不同ui
     */
    private void ShowUI(String uiname) {
        // Any name that matches neither of the first two classes falls through to the
        // real-name-again fragment with its close button shown.
        if (uiname.equals(DodPaymentFcmTipFragment.class.getName())) {
            DodPaymentFcmTipFragment paymentTip = new DodPaymentFcmTipFragment();
            // The mask is switched on before the fragment is added.
            paymentTip.ShowMask();
            toFragement(paymentTip, DodPaymentFcmTipFragment.class.getName());


        } else if ((uiname.equals(DodFcmFullOnlineTimeFragment.class.getName()))) {
            toFragement(new DodFcmFullOnlineTimeFragment(), DodFcmFullOnlineTimeFragment.class.getName());

        } else {
            DodAccountRealNameAgainFragment realNameAgain = new DodAccountRealNameAgainFragment();
            realNameAgain.setShowClose(true);
            toFragement(realNameAgain, DodAccountRealNameAgainFragment.class.getName());

        }
    }


    /**
     * 弹出frgment 到当前activity上
     */
    private void toFragement(Fragment frgment, String tag) {
        // Stores the manager for onBackPressed. When a fragment with this tag already exists, it
        // is shown and the new instance is discarded.
        mFragmentManager = getFragmentManager();
        Fragment existing = mFragmentManager.findFragmentByTag(tag);
        if (existing != null)
            mFragmentManager.beginTransaction().show(existing).commit();
        else {
            // Otherwise the new fragment replaces whatever is in the "rl_account_root" container,
            // under the given tag.
            mFragmentManager.beginTransaction().replace(ResourceUtils.getId(this, "rl_account_root"), frgment, tag).commit();
        }
    }

      protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        DodSdkUtils.hideProgressDialog();
        // Only clears the static field if it still points to this instance, so a newer instance
        // stays registered.
        if (dodRealNameActivity == this) {
            dodRealNameActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A payment tip is closed and the activity stays open; the other two fragments ignore
        // back. finish() runs only when none of the three tags is found.
        Fragment paymentTip = mFragmentManager.findFragmentByTag(DodPaymentFcmTipFragment.class.getName());
        Log.d("DodSDK", "onBackPressed: " + paymentTip);
        if (paymentTip != null) {
            DodSdkUtils.closeFragment(paymentTip, getFragmentManager());
            return;
            }
        Fragment fullOnlineTime= mFragmentManager.findFragmentByTag(DodFcmFullOnlineTimeFragment.class.getName());
        if (fullOnlineTime != null) {
            return;
        }
        Fragment dodRealNameAgain= mFragmentManager.findFragmentByTag(DodAccountRealNameAgainFragment.class.getName());
        if (dodRealNameAgain!= null) {
            Log.d("DodSDK", "onBackPressed: ");
            return;
        }
        finish();
    }


}
