/*
 * Every channel implements this same set of calls, so PlatformInterface can forward to whichever
 * one it holds. The lifecycle methods take the same arguments as Activity's, so the host can pass
 * its own straight through. login and exitGame return an int and quickLogin a boolean, whose
 * meaning each channel defines.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * A channel platform as PlatformInterface holds it: the game's calls and the host activity's
 * lifecycle go in; results go back through PlatformInterface.
 */
public interface IThirdPlatform {
    String getChannelName();

    void initThirdSdk();

    void initWithInstance(Activity context, Bundle savedInstanceState);

    void preventIndulge();

    int login();

    void GameToPlatformLogout();

    String getSdkCountryInfo();

    boolean quickLogin();

    boolean supportSwitchAccount();

    void onSaveInstanceState(Bundle saveInstanceState);

    void doSdkPay(String itemID, String itemName, String callbackUrl, int num, float money, String extData);

    void onBackPressed();

    void onStart();

    void onStop();

    void onDestroy();

    void onResume();

    void onPause();

    void onRestart();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void attachBaseContext(Context base);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void DealMessage(int type, String msg);

    int exitGame();

    void reqSpringGameFBAct(int actType, boolean isGetAwardBtn);
}
