package com.facebook;

import android.content.Intent;

/**
 * Stand-in for Facebook's callback manager: it takes the activity results meant for Facebook's
 * screens. The stand-in opens none, so it handles no result and says so.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false; the SDK handles its own codes.
                    return false;
                }
            };
        }
    }
}
