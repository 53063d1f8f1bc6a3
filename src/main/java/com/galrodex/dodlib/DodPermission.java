/*
 * Checks and requests Android runtime permissions for an activity. Create keeps the activity and
 * collects the permission names declared in Manifest.permission. IsPermissionGranted treats any
 * name outside that set as granted and otherwise asks the system, tagging the request with its own
 * code. The activity must pass its permission results to onRequestPermissionsResult, which shows
 * the tip from the last IsPermissionGranted call when access is denied.
 */
package com.galrodex.dodlib;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class DodPermission extends DodLibBaseMgr {
    /**
     * Shared by IsPermissionGranted and onRequestPermissionsResult; results carrying any other
     * code are ignored there.
     */
    private final int DOD_PERMISSIONS_REQUEST_CODE = 451365;

    private String mToastDesc;
    private Activity mActivity;
    private final Set<String> mPermissions = new HashSet<>();

    @Override
    public boolean Create(Activity activity) {
        mActivity=activity;
        //通过反射获取android的permission，并装入mPermissions中
        initializePermissionsMap();
        return true;
    }

    private void initializePermissionsMap() {
        // getFields lists the public static String constants; f.get ignores its argument for
        // static fields. A field that cannot be read this way (no access, or an instance field such
        // as the one Robolectric's instrumentation adds) adds null to the set.
        Field[] fields= Manifest.permission.class.getFields();
        for (final Field f:fields) {
            String perm;
            try {
                perm=(String) f.get("");
            }catch (IllegalAccessException | IllegalArgumentException e){
                perm=null;
            }
            mPermissions.add(perm);
        }
    }

    /**
     * Returns false when Create has not run or when a request has just been sent. The user's
     * answer arrives later through onRequestPermissionsResult, not through this return value.
     */
    public boolean IsPermissionGranted(String permission, String tip)
    {
        if (mActivity == null)
            return false;
        mToastDesc=tip;
        // 已授权或不是系统定义的权限时视为已授予
        boolean ret= ContextCompat.checkSelfPermission(mActivity,permission)==PackageManager.PERMISSION_GRANTED || !mPermissions.contains(permission);
        if(ret) {
            return true;
        }
        // When a rationale is due, the tip is shown before the request is sent again; the caller
        // gets false.
        if(ActivityCompat.shouldShowRequestPermissionRationale(mActivity,permission)){
            Toast.makeText(mActivity,mToastDesc,Toast.LENGTH_LONG).show();
        }
        //在Activity中重写onRequestPermissionResult方法来处理用户选择
        ActivityCompat.requestPermissions(mActivity,new String[]{permission},DOD_PERMISSIONS_REQUEST_CODE);
        return false;
    }

    /**
     * Needs Create first, since mActivity is dereferenced. The request uses code 0, so
     * onRequestPermissionsResult skips its result and no tip is shown.
     */
    public boolean CheckAndRequesetMicroPhonePermission()
    {
        boolean hasPermission = (ContextCompat.checkSelfPermission(mActivity.getApplicationContext(),
            Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);

        if (!hasPermission) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(mActivity,Manifest.permission.RECORD_AUDIO))
            {

            }
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
        }
        return hasPermission;// 返回当前是否已有麦克风权限，没有时会发起申请
    }

    //授予之后回调这个函数
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        if(requestCode != DOD_PERMISSIONS_REQUEST_CODE)
        {
            return;
        }
        // Empty results, which the platform delivers when the request is cancelled, show the tip
        // too.
        if(grantResults.length ==0 ){
            Toast.makeText(mActivity,mToastDesc,Toast.LENGTH_LONG).show();
        }else{
            final int kPermLen=permissions.length;
            for(int i=0;i<kPermLen && i<grantResults.length;i++){
                // Shows one toast per denied entry, so two denied permissions queue the same tip
                // twice; the loop stops at the shorter array.
                if(grantResults[i]!=PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(mActivity,mToastDesc,Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
