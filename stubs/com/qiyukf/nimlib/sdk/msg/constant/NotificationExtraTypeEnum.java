// Stand-in for the QiYu chat SDK's messaging layer: what a notification carries.
package com.qiyukf.nimlib.sdk.msg.constant;

public enum NotificationExtraTypeEnum {
    MESSAGE
}
