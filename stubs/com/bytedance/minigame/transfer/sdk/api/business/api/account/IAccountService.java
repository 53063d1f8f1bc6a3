// Stand-in for the DouYin minigame transfer SDK (sign-in service): the account service.
package com.bytedance.minigame.transfer.sdk.api.business.api.account;

import android.app.Activity;

public interface IAccountService {
    void setLoginListener(ILoginListener listener);

    void setLogoutListener(ILogoutListener listener);

    void login(Activity activity);

    void logout(Activity activity);

    boolean isLogin();
}
