// Stand-in for the JiYan one-click login SDK (sign-in service): its error.
package com.xuanwu.jiyansdk.utils;

public class JiYanException extends Exception {
    private final int mCode;
    private final String mMsg;
    private final String mDetail;

    public JiYanException(int code, String msg, String detail) {
        super(msg);
        mCode = code;
        mMsg = msg;
        mDetail = detail;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getDetail() {
        return mDetail;
    }
}
