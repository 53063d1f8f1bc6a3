/*
 * Holds a nested no-argument, no-result callback type named acton.
 */
package com.galrodex.dodsdk.callback;

/**
 * Holder of the plain action type used by the tip screens.
 */
public class DodAction {
    public interface acton {
        void invoke();
    }
}
