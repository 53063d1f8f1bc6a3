package com.telriren;

/**
 * Holds a default type of 0 and a shared, mutable scan status.
 */
public final class ApiConstants {
    public static final int DEFAULT_TYPE = 0;
    public static int scanStatus;
}
