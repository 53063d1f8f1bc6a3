// Stand-in for the QiYu customer-service chat SDK: extra data of a pushed message.
package com.qiyukf.unicorn.api.msg;

public class PushMessageExtension {
}
