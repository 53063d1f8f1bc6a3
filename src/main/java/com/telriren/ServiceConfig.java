/*
 * A single run kind, whose name is also kept in a public field.
 */
package com.telriren;

// Kind of a run, put into its timing record
public enum ServiceConfig {
    DEFAULT;

    public final String name = name();
}
