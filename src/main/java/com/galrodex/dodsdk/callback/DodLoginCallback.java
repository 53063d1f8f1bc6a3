/*
 * Three login outcomes plus logout. The login outcomes carry back the caller's own object, so the
 * game can tell which login call a result belongs to.
 */
package com.galrodex.dodsdk.callback;

import com.galrodex.dodsdk.api.DodSDKUser;

/**
 * Login results handed to the game; customParams is the object the game passed to login.
 */
public interface DodLoginCallback {
    void onLoginSuccess(DodSDKUser user, Object customParams);

    void onLoginCancell(Object customParams);

    void onLoginFail(Object customParams);

    void onLogout(Object o);
}
