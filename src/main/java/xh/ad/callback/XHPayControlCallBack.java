package xh.ad.callback;

/**
 * 支付风控回调
 */
public interface XHPayControlCallBack {
    /**
     * 上报回调, with the amount to report: the server's, or the order's when the server gave none
     */
    void report(double amount);
}
