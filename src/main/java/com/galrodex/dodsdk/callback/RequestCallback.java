/*
 * Both results arrive as Object, so receivers cast them; DodCoreConfig casts a success to
 * JSONObject.
 */
package com.galrodex.dodsdk.callback;

/**
 * Reply of an asynchronous WebApi request: the parsed JSON on success, a code or message on
 * failure.
 */
public interface RequestCallback {
    void onSuccess(Object result);

    void onFail(Object error);
}
