package com.telriren;

public final class NetworkResultHolder {
    public String message;
    public byte[] bytes;
}
