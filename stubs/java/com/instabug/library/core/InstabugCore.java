// Stand-in for the feedback SDK's core (com.instabug.library), which is not served here.
package com.instabug.library.core;

import com.instabug.library.Feature;

/** Feature states. White labeling is a paid plan feature: off here, so the powered-by footer shows. */
public final class InstabugCore {
    private InstabugCore() {
    }

    public static Feature.State getFeatureState(Feature feature) {
        // Ignores its argument; the real SDK answers with the actual state of each feature.
        return Feature.State.DISABLED;
    }
}
