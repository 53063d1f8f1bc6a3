/*
 * Lazily created singleton that forwards the game's ad calls and activity lifecycle events to one
 * ad implementation chosen in InitChannel. Every forwarding method does nothing until Init has
 * run, because the implementation field stays null before then.
 */
package com.galrodex.ad;

import android.app.Activity;

import com.galrodex.ad.impl.SigmobImp;

public class DodADHelper {

    private static DodADHelper _instance;
    private IDodAD mDodAd;

    static public DodADHelper getInstance(){
        if( _instance == null ){
            _instance = new DodADHelper();
        }
        return _instance;
    }

    /**
     * Each call replaces the implementation with a new instance before initialising it.
     */
    public void Init(Activity activity, String gameObjectName) {
        InitChannel();
        if(mDodAd != null){
            mDodAd.Init(activity, gameObjectName);
        }
    }

    public void ShowVideoAD(String param){
        if(mDodAd != null){
            mDodAd.ShowVideoAD(param);
        }
    }

    public void PrepareGameLoadAd(String rewardAdParams, String shareAdParams){
        if (mDodAd != null){
            mDodAd.PrepareGameLoadAd(rewardAdParams, shareAdParams);
        }
    }

    public void LoadAdReadyEvent(String gameObjectName) {
        if (mDodAd != null){
            mDodAd.LoadAdReadyEvent(gameObjectName);
        }
    }

    public void onResume(){
        if(mDodAd != null){
            mDodAd.onResume();
        }
    }

    public void onPause(){
        if(mDodAd != null){
            mDodAd.onPause();
        }
    }

    public void onDestroy(){
        if(mDodAd != null){
            mDodAd.onDestroy();
        }
    }

    /**
     * Only place the implementation is set; calling it alone leaves the new instance
     * uninitialised.
     */
    public void InitChannel(){
        mDodAd = new SigmobImp();
    }


}
