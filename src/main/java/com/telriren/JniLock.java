package com.telriren;

// Lock that serialises the native state updates
public final class JniLock {
}
