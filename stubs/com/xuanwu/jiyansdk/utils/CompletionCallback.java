// Stand-in for the JiYan one-click login SDK (sign-in service): result callback, e == null on success.
package com.xuanwu.jiyansdk.utils;

public interface CompletionCallback {
    <T> void handler(T data, JiYanException e);
}
