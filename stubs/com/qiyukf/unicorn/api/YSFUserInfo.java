// Stand-in for the QiYu customer-service chat SDK: the user shown to the agent (data is a JSON array).
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
