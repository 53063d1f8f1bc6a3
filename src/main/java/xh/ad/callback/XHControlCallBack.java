/*
 * Receives the results of login and register reporting; report() must be implemented, while
 * loginSuccess only logs by default.
 */
package xh.ad.callback;

import xh.ad.bean.XHControlBean;
import xh.jh.base.utils.XHDebugUtils;

/**
 * 风控回调
 */
public interface XHControlCallBack {
    /**
     * 登录上报成功后回调
     */
    default void loginSuccess(XHControlBean xhControlBean) {
        XHDebugUtils.i("loginSuccess is call");
    }

    /**
     * 上报回调
     */
    void report();
}
