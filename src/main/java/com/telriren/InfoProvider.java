package com.telriren;

// An object whose one declared method SettingsScanner.findAndInvoke has the native side call.
public interface InfoProvider {
}
