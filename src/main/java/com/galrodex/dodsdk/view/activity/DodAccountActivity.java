/*
 * Hosts the account screens as fragments in the "rl_account_root" container of a full-screen
 * window. onCreate applies full-screen and keyboard settings, records this instance in a static
 * field and in DodCache, and then init picks the first fragment. If the intent extra "extra" is
 * exactly "OtherLogin", a mobile-login fragment is shown; otherwise the account center is shown.
 * toFragement shows an already added fragment with the same tag, or replaces the container's
 * content. A back press hides the mask and closes the first of three known fragments it finds, and
 * finishes the activity only when none is present.
 */
package com.galrodex.dodsdk.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.galrodex.dodsdk.util.AbScreenUtils;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.view.fragment.DodAccountCenterFragment;
import com.galrodex.dodsdk.view.fragment.DodAccountRealNameFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileLoginFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileReSetPasswordFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileRegisterFragment;
import com.galrodex.dodsdk.view.fragment.DodSYLoginFragment;

public class DodAccountActivity extends Activity {
    /**
     * Assigned only in toFragement; onBackPressed relies on it, which holds because both branches
     * of init call toFragement during onCreate.
     */
    private FragmentManager mFragmentManager;
    /**
     * Overlay view found in init; it is handed to the account center fragment and hidden on every
     * back press.
     */
    private View mask;
    private static DodAccountActivity dodAccountActivity;

    /**
     * Returns the instance last set in onCreate. If onCreate has not run yet, or that instance has
     * been destroyed, it returns one made with new, which the framework has not started.
     */
    public static Activity getDodAccountActivity() {
        if(dodAccountActivity == null){
            dodAccountActivity = new DodAccountActivity();
        }
        return dodAccountActivity;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DodSDK", "onCreate: DodAccountActivity ");
        // Window flags go on before setContentView, so the layout is first drawn full screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AbScreenUtils.hideBottomUIMenu(this);
        Log.i("dodsdk", getClass().getSimpleName() + " onCreate");
        // This static reference is replaced by the next onCreate and cleared in onDestroy.
        dodAccountActivity = this;
        DodCache.getInstance().addActivityRef(this);
        // Resets the flag to false; init sets it to true only on the "OtherLogin" path.
        DodSdkUtils.setFragemntType(false);
        // The window resizes for the soft keyboard, and the keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The layout is resolved by name and must contain the ids "mask" and "rl_account_root",
        // which init and toFragement look up.
        setContentView(ResourceUtils.getLayoutId(this, "dod_account_layout"));
        init(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        DodSdkUtils.hideProgressDialog();
        // Only clears the static field when it still points to this instance, so destroying an
        // older instance after a newer onCreate keeps the newer reference.
        if (dodAccountActivity == this) {
            dodAccountActivity = null;
        }
        super.onDestroy();
    }

    private void init(Bundle savedInstanceState){
        mask = findViewById(ResourceUtils.getId(this,"mask"));
        String extra = getIntent().getStringExtra("extra");
        // A missing, empty or any other value (including "otherlogin") shows the account center.
        if (TextUtils.isEmpty(extra) || !extra.equals("OtherLogin")) {
            DodAccountCenterFragment dodAccountCenterFragment = new DodAccountCenterFragment();
            dodAccountCenterFragment.SetMask(mask);
            toFragement(dodAccountCenterFragment,DodAccountCenterFragment.class.getName());
        } else {
            // Sets the flag to true before the mobile-login fragment is added.
            DodSdkUtils.setFragemntType(true);
            DodMobileLoginFragment dodMobileLoginFragment = DodMobileLoginFragment.newInstance();
            DodSYLoginFragment.newInstance();
            dodMobileLoginFragment.setLoginType("ShanYan");
            toFragement(dodMobileLoginFragment,DodMobileLoginFragment.class.getName());
        }

    }

    private void toFragement(Fragment frgment, String FragmentTag){
        // Fetched again on each call and kept in the field for onBackPressed.
        mFragmentManager = getFragmentManager();
        // When a fragment with this tag is already added, it is shown and the new instance passed
        // in is discarded; otherwise the container's current content is replaced and the fragment
        // is registered under the tag.
        Fragment existing = mFragmentManager.findFragmentByTag(FragmentTag);
        if (existing != null) {
            mFragmentManager.beginTransaction().show(existing).commit();
        } else {
            mFragmentManager.beginTransaction().replace(ResourceUtils.getId(this, "rl_account_root"), frgment, FragmentTag).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The mask is hidden on every back press, even when only a fragment closes.
        mask.setVisibility(View.INVISIBLE);

        // Checked in a fixed order (register, then real-name, then reset-password); only the first
        // one found is closed per press, so with two present it takes two presses before the
        // activity can finish.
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
        // No fragment from the list is present, for example only the account center or mobile
        // login, so the whole activity closes.
        finish();
    }
}
