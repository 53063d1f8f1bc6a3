// Stand-in for the JiYan one-click login SDK (sign-in service): the SIM's carrier.
package com.xuanwu.jiyansdk.utils;

public enum OperatorType {
    CMCC, CUCC, CTCC, UNKNOWN;

    public static String getString(OperatorType type) {
        return type == null ? UNKNOWN.name() : type.name();
    }
}
