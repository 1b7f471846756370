/*
 * Gson target for the text under "data". It stays null when the reply has no data field.
 */
package com.ralberia.app51718.Login.TestAppModule.Models;

/** A portal reply whose data is a message: {"code": ..., "data": "text"}. */
public class TestAppError {
    private String data;

    public String getData() {
        return data;
    }
}
