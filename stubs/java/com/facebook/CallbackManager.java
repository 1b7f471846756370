// Stand-in for com.facebook.CallbackManager (Facebook Android SDK).
// This is a stand-in: Facebook login is not reachable here, so no login activity result ever arrives.
package com.facebook;

import android.content.Intent;

/** Routes activity results to the Facebook callbacks registered with it. */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false: unlike the SDK's, this manager hands no result to any
                    // callback.
                    return false;
                }
            };
        }
    }
}
