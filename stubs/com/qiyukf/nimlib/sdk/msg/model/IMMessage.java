// Stand-in for the QiYu chat SDK's messaging layer: a chat message.
package com.qiyukf.nimlib.sdk.msg.model;

public interface IMMessage {
}
