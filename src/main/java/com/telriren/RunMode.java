/*
 * The volatile field makes a newly assigned State visible to all threads. Each State is immutable.
 */
package com.telriren;

// Mode state of an environment: 0 waits for the running task, 1 answers from the last result.
public final class RunMode {
    public volatile State state = new State(0);

    public State getState() {
        return state;
    }

    public static final class State {
        public final int value;

        public State(int value) {
            this.value = value;
        }
    }
}
