package com.telriren;

// A parsed server reply
public interface ServerReply {
}
