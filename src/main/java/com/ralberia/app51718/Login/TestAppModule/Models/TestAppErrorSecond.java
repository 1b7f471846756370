/*
 * Gson shape of a validation error. The nested Data object maps "email" to its list of messages,
 * and getEmail returns null when that key is absent.
 */
package com.ralberia.app51718.Login.TestAppModule.Models;

import java.util.List;

/** A portal validation error: {"code": 400, "data": {"email": ["message", ...]}}. */
public class TestAppErrorSecond {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<String> email;

        public List<String> getEmail() {
            return email;
        }
    }
}
