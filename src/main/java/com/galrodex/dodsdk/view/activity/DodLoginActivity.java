/*
 * Hosts the SDK's login and account fragments in a fullscreen activity and picks the first
 * fragment from Intent extras. When "uiname" is the delete-device fragment's class name, that
 * fragment is shown. Otherwise a "payshowrel" of "1" shows real-name verification, "2" shows a
 * no-adult mask tip, and any other value shows quick login. The instance whose onCreate ran last
 * is kept in a static field so other screens can finish it. Back presses look up fragments by tag
 * to decide whether to close one fragment or the whole activity.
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

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.AbScreenUtils;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.view.fragment.DodAccountCenterFragment;
import com.galrodex.dodsdk.view.fragment.DodAccountRealNameFragment;
import com.galrodex.dodsdk.view.fragment.DodDeleteDeviceFragment;
import com.galrodex.dodsdk.view.fragment.DodMaskTipsFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileLoginFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileReSetPasswordFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileRegisterFragment;
import com.galrodex.dodsdk.view.fragment.DodQuickLoginFragment;

public class DodLoginActivity extends Activity {
    private FragmentManager mFragmentManager;
    /**
     * Shared-preferences key under which the resume counter is stored.
     */
    private final String KEY = "DodLoginOpen";
    /**
     * Loaded from preferences at the end of onCreate, incremented and saved on each resume, and
     * reset to 0 and saved on each pause. Example: a stored 0 becomes 1 on resume and returns to 0
     * on pause.
     */
    private int countIn;
    private View mask;
    /**
     * Stays "0" unless the "payshowrel" extra supplies a value. init and onBackPressed compare it
     * only against "0", "1" and "2".
     */
    private String showPayrel="0";

    private static DodLoginActivity dodLoginActivity;

    /**
     * When no instance has been stored yet, this constructs one directly and stores it, so the
     * result is never null.
     */
    public static Activity getDodLoginActivity() {
        if (dodLoginActivity == null) {
            dodLoginActivity = new DodLoginActivity();
        }
        return dodLoginActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DodSDK", "onCreate: DodLoginActivity ");
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);

        AbScreenUtils.hideBottomUIMenu(this);

        Log.i("dodsdk", this.getClass().getSimpleName() + " onCreate");
        dodLoginActivity = this;
        DodCache.getInstance().addActivityRef(this);

        Intent intent = getIntent();
        if (intent != null) {
            // Only a non-null extra replaces the default "0".
            if (intent.getStringExtra("payshowrel")!=null)
            showPayrel = intent.getStringExtra("payshowrel");

        }
        String deleteDevice=null;
        if (intent==null)
            deleteDevice=null;
        else
            deleteDevice=intent.getStringExtra("uiname");
        // True only when "uiname" equals the delete-device fragment's full class name. A null
        // intent or a missing extra gives false.
        boolean isDelet= DodDeleteDeviceFragment.class.getName().equals(deleteDevice);
        // loginInit runs only for the plain login flow. It is skipped for the delete-device screen
        // and for any payshowrel other than "0".
        if (showPayrel.equals("0")&&!isDelet) {
            DodUserManager.getInstance().loginInit();
        }


        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must provide the ids "mask" and "rl_login_root", which init and toFragement
        // look up.
        setContentView(ResourceUtils.getLayoutId(this, "dod_login_layout"));
        DodSdkUtils.setFragemntType(true);
        init(savedInstanceState);

        // Read after init has queued the first fragment. onResume follows, so the first resume
        // adds 1 to this stored value.
        countIn = DodCache.getInstance().getDodSharedPreferences().getInt(KEY, 0);


    }

    @Override
    protected void onResume() {
        super.onResume();
        countIn += 1;
        DodSdkLogger.d("dodsdk", "KEY: " + KEY + " dataReportNum:" + countIn);
        DodCache.getInstance().SaveDataToSP(KEY, countIn);


    }
    @Override
    protected void onPause() {
        super.onPause();
        // Because pause writes 0, the stored count is above 0 only between a resume and the next
        // pause.
        countIn=0;
        DodCache.getInstance().SaveDataToSP(KEY, countIn);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    protected void onDestroy() {
        DodSdkUtils.hideProgressDialog();
        super.onDestroy();
    }

    /**
     * The delete-device check runs first and returns early, so it takes priority over payshowrel.
     * Every other branch passes the mask view to its fragment, and the real-name branch also turns
     * on the close button and the pay display flags.
     */
    private void init(Bundle savedInstanceState) {
        mask = findViewById(ResourceUtils.getId(this, "mask"));
        String uiName=getIntent() == null ? null : getIntent().getStringExtra("uiname");
        if (!TextUtils.isEmpty(uiName) && uiName.equals(DodDeleteDeviceFragment.class.getName())) {
            toFragement(DodDeleteDeviceFragment.newInstance(), DodDeleteDeviceFragment.class.getName());
            Log.d("DodSDK", "init: DeleteDevice");
            return;
        }
        if (showPayrel.equals("1")) {
            DodAccountRealNameFragment dodAccountRealNameFragment = new DodAccountRealNameFragment();
            dodAccountRealNameFragment.setShowClose(true);
            dodAccountRealNameFragment.setPayShow(true);
            dodAccountRealNameFragment.SetMask(mask);
            dodAccountRealNameFragment.SetBasePayShow(true);

            toFragement(dodAccountRealNameFragment,  DodAccountRealNameFragment.class.getName());
            Log.d("DodSdk", "init: 1");
        } else if (showPayrel.equals("2")) {
            DodMaskTipsFragment maskFragment=new DodMaskTipsFragment();
            maskFragment.SetShowType(DodMaskTipsFragment.MaskShowTipsType.noAdultType,null);


            maskFragment.SetMask(mask);
            maskFragment.SetBasePayShow(true);

            toFragement(maskFragment,  DodMaskTipsFragment.class.getName());
            Log.d("DodSdk", "init: 2");
        } else {
            DodQuickLoginFragment quickLoginFragment = new DodQuickLoginFragment();
            quickLoginFragment.SetMask(mask);
            quickLoginFragment.SetBasePayShow(false);

            toFragement(quickLoginFragment, DodQuickLoginFragment.class.getName());
            Log.d("DodSdk", "init: 3");
        }
    }

    /**
     * If the tag is already attached, the existing fragment is shown and the new instance is
     * discarded; otherwise the container's contents are replaced. This is also where
     * mFragmentManager is assigned, and onBackPressed relies on init having run it during
     * onCreate.
     */
    private void toFragement(Fragment fragment, String tag) {
        mFragmentManager = getFragmentManager();
        if (mFragmentManager.findFragmentByTag(tag) != null) {
            //如果之前已经被加入，则直接显示出来
            mFragmentManager.beginTransaction().show(mFragmentManager.findFragmentByTag(tag)).commit();
        } else {
            mFragmentManager.beginTransaction().replace(ResourceUtils.getId(this, "rl_login_root"), fragment, tag).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Log.d("DodSDK", "onBackPressed: ");

        // finish() only marks the activity to close; the method keeps going, so the tag checks
        // below still run for the pay flows.
        if (!showPayrel.equals("0")){
            finish();
        }
        // On the delete-device screen, back always closes the activity.
        if (mFragmentManager.findFragmentByTag(DodDeleteDeviceFragment.class.getName()) != null) {
            finish();
            return;
        }

        Log.d("DodSDK", "mFragmentManager.findFragmentByTag(DodMobileLoginFragment.class.getName(): " + mFragmentManager.findFragmentByTag(DodMobileLoginFragment.class.getName()));

        // A visible mobile-login fragment makes back cancel the login, close that fragment and
        // finish the activity; a hidden one makes back do nothing. When neither mobile login nor
        // the account center is attached, back does nothing in the "0" flow.
        if (mFragmentManager.findFragmentByTag(DodMobileLoginFragment.class.getName()) != null) {

            Fragment mobileLogin = mFragmentManager.findFragmentByTag(DodMobileLoginFragment.class.getName());
            Log.d("DodSDK", "mFragmentManager: "+mobileLogin.isHidden());
            if (!mobileLogin.isHidden()){
                DodUserManager.getInstance().cancelLogin();
                DodSdkUtils.closeFragment(mobileLogin, getFragmentManager());
                finish ();
            }
        } else if (mFragmentManager.findFragmentByTag(DodAccountCenterFragment.class.getName()) != null) {
            mask.setVisibility(View.INVISIBLE);

            Fragment mobileRegister = mFragmentManager.findFragmentByTag(DodMobileRegisterFragment.class.getName());
            if (mobileRegister != null) {
                DodSdkUtils.closeFragment(mobileRegister, getFragmentManager());

                return;
            }
            Fragment realName = mFragmentManager.findFragmentByTag(DodAccountRealNameFragment.class.getName());
            if (realName != null) {
                DodSdkUtils.closeFragment(realName, getFragmentManager());
                return;
            }
            Fragment reSetPwFragment = mFragmentManager.findFragmentByTag(DodMobileReSetPasswordFragment.class.getName());
            if (reSetPwFragment != null) {
                DodSdkUtils.closeFragment(reSetPwFragment, getFragmentManager());
                return;
            }
            Fragment maskTips = mFragmentManager.findFragmentByTag(DodMaskTipsFragment.class.getName());
            if (maskTips != null) {
                DodSdkUtils.closeFragment(maskTips, getFragmentManager());
                return;
            }

            this.finish();
        }
    }


}
