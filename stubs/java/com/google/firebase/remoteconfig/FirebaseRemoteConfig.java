// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase Remote Config), the
// remote update-config service that names the app's latest version and its store link.
// This is a stand-in: the service can't be reached here, so it holds no remote values and names no
// newer version; every key reads as "" until a test's own call to setValue puts a value in.
package com.google.firebase.remoteconfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Only getString of the real API is here; fetchAndActivate, in-app defaults and typed getters such
 * as getLong are absent.
 */
public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** The value of key, or "" when none is set (as the real service answers for an unknown key). */
    public String getString(String key) {
        String value = VALUES.get(key);
        return value == null ? "" : value;
    }

    /** Test hook: makes the service answer value for key; a null value removes the key. */
    public static void setValue(String key, String value) {
        if (value == null) VALUES.remove(key);
        else VALUES.put(key, value);
    }

    /** Test hook: removes every value set with setValue. */
    public static void reset() {
        VALUES.clear();
    }
}
