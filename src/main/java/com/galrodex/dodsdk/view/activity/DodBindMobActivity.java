/*
 * Hosts the phone-binding and related account fragments in the "rl_account_root" container of a
 * full-screen window. onCreate records this instance statically and in DodCache, reads the intent
 * extra "uiname", and passes it to init. init shows the password-verify fragment when "uiname"
 * names that class; otherwise it asks DodUserManager for the bound phone and whether real-name
 * setup is needed. With a bound phone and no real-name requirement it shows the account center;
 * otherwise it shows the register fragment with its close control hidden. Back-press handling
 * closes register, real-name or reset-password fragments before finishing.
 */
package com.galrodex.dodsdk.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.AbScreenUtils;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.view.fragment.DodAccountCenterFragment;
import com.galrodex.dodsdk.view.fragment.DodAccountRealNameFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileReSetPasswordFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileRegisterFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileVerifyPwdFragment;

public class DodBindMobActivity extends Activity {

    /**
     * Set only in toFragement; init always calls it from onCreate, so it is ready before any back
     * press.
     */
    private  FragmentManager mFragmentManager;
    /**
     * Overlay view found in init and hidden on each back press.
     */
    private View mask;
    private static DodBindMobActivity dodBindMobActivity;

    /**
     * Returns the instance last set in onCreate. Before that, or once it is destroyed, it returns
     * one made with new that the framework has not started.
     */
    public static Activity getDodBindMobActivity() {
        if(dodBindMobActivity == null){
            dodBindMobActivity = new DodBindMobActivity();
        }
        return dodBindMobActivity;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DodSDK", "onCreate: DodBindMobActivity ");
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        AbScreenUtils.hideBottomUIMenu(this);
        Log.i("dodsdk", getClass().getSimpleName() + " onCreate");
        // This static reference is replaced by the next onCreate and cleared in onDestroy.
        dodBindMobActivity = this;
        DodCache.getInstance().addActivityRef(this);
        // Sets the flag to false; this activity never sets it to true.
        DodSdkUtils.setFragemntType(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(ResourceUtils.getLayoutId(this, "dod_account_layout"));

        // Example: with no "uiname" extra, type becomes the register fragment's class name; init
        // only compares it with the verify-password class name, so this default still goes to the
        // phone check rather than forcing the register screen.
        String type = this.getIntent().getStringExtra("uiname");
        if (TextUtils.isEmpty(type)) {
            type = DodMobileRegisterFragment.class.getName();
        }

        init(type);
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
        DodSdkUtils.hideProgressDialog();
        // Clears the static field only if it still refers to this instance, so a newer instance
        // stays reachable.
        if (dodBindMobActivity == this) {
            dodBindMobActivity = null;
        }
        super.onDestroy();
    }

    private void init(String type){
        mask = findViewById(ResourceUtils.getId(this,"mask"));
        // Exact match on the fully qualified class name of the verify-password fragment.
        if(type.equals(DodMobileVerifyPwdFragment.class.getName())) {
            DodMobileVerifyPwdFragment dodMobileVerifyPwd = DodMobileVerifyPwdFragment.newInstance();
            dodMobileVerifyPwd.ShowMask();
            toFragement(dodMobileVerifyPwd,DodMobileVerifyPwdFragment.class.getName());
        } else {
            // The account center needs both a non-empty bound phone and no pending real-name
            // setup; an empty phone, or a phone with real-name still required, leads to the
            // register fragment.
            if (!TextUtils.isEmpty(DodUserManager.getInstance().getBingPhone()) && !DodUserManager.getInstance().getNeedSetReal()) {
                DodAccountCenterFragment dodAccountCenterFragment;
                dodAccountCenterFragment = DodAccountCenterFragment.newInstance();
                dodAccountCenterFragment.ShowMask();
                toFragement(dodAccountCenterFragment,DodAccountCenterFragment.class.getName());
            } else {
                DodMobileRegisterFragment dodMobileRegisterFragment = DodMobileRegisterFragment.newInstance();
                // The close control is hidden, so the user leaves this screen only through the
                // fragment's own flow or the back key.
                dodMobileRegisterFragment.setShowClose(false);
                dodMobileRegisterFragment.ShowMask();
                toFragement(dodMobileRegisterFragment,DodMobileRegisterFragment.class.getName());
            }

        }
    }

    private void toFragement(Fragment frgment,String FramentTag){
        mFragmentManager = this.getFragmentManager();
        // An existing fragment with this tag is shown and the new instance is dropped; otherwise
        // the container's content is replaced under the tag.
        Fragment existing = mFragmentManager.findFragmentByTag(FramentTag);
        if (existing != null) {
            mFragmentManager.beginTransaction().show(existing).commit();
        } else {
            mFragmentManager.beginTransaction().replace(ResourceUtils.getId(this, "rl_account_root"), frgment, FramentTag).commit();
        }
    }

    @Override
    public void onBackPressed() {
        mask.setVisibility(View.INVISIBLE);


        // Same order as in the account activity; the verify-password fragment and the account
        // center are not in the list, so with either of them on screen a back press finishes the
        // activity.
        Fragment mobileRegister = mFragmentManager.findFragmentByTag(DodMobileRegisterFragment.class.getName());
        if(mobileRegister != null) {
            DodSdkUtils.closeFragment(mobileRegister,getFragmentManager());
            return;
        }

        Fragment realName = mFragmentManager.findFragmentByTag(DodAccountRealNameFragment.class.getName());
        if(realName != null) {
            DodSdkUtils.closeFragment(realName,getFragmentManager());
            return;
        }

        Fragment mobileReSetPassword = mFragmentManager.findFragmentByTag(DodMobileReSetPasswordFragment.class.getName());
        if(mobileReSetPassword != null) {
            DodSdkUtils.closeFragment(mobileReSetPassword,getFragmentManager());
            return;
        }

        finish();
    }

}
