package com.galrodex.utilities;

/**
 * Reply of a DodRequest: the parsed JSON on success, the reply text or error on failure. The same
 * contract as the SDK's own request callback.
 */
public interface RequestCallback extends com.galrodex.dodsdk.callback.RequestCallback {
}
