package com.galrodex.ad;

import android.app.Activity;

import com.galrodex.ad.impl.SigmobImp;

/**
 * Lazily created singleton without synchronization, so the first getInstance call should come from
 * a single thread.
 */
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
     * Init always replaces the backend with a new SigmobImp before initializing it, so a second
     * Init drops the earlier instance.
     */
    public void Init(Activity _ac, String strAppId) {
        InitChannel();
        if(mDodAd != null){
            mDodAd.Init(_ac, strAppId);
        }
    }

    /**
     * This and every other forwarding method does nothing until Init or InitChannel has run.
     */
    public void ShowVideoAD(String placementId){
        if(mDodAd != null){
            mDodAd.ShowVideoAD(placementId);
        }
    }

    public void PrepareGameLoadAd(String placementId, String type){
        if (mDodAd != null){
            mDodAd.PrepareGameLoadAd(placementId, type);
        }
    }

    public void LoadAdReadyEvent(String placementId) {
        if (mDodAd != null){
            mDodAd.LoadAdReadyEvent(placementId);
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

    public void InitChannel(){
        mDodAd = new SigmobImp();
    }


}
