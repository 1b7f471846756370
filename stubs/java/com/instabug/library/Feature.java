// Stand-in for the feedback SDK's core (com.instabug.library), which is not served here.
package com.instabug.library;

/** SDK features whose state the survey screens ask for. */
public enum Feature {
    WHITE_LABELING;

    public enum State {
        ENABLED,
        DISABLED
    }
}
