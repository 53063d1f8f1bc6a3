// Stand-in for the XH base library's HTTP client (ad-attribution service): the reply of one report.
package xh.jh.base.http;

public interface XHHttpCallback<T> {
    void success(T data);

    void error(int code, String msg);
}
