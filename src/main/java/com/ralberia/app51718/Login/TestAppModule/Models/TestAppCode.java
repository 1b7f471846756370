/*
 * Gson target that reads only the reply's numeric code. A reply without code leaves it at 0.
 */
package com.ralberia.app51718.Login.TestAppModule.Models;

/** Status of a portal reply: {"code": 200 | 400 | 401, ...}. */
public class TestAppCode {
    private int code;

    public int getCode() {
        return code;
    }
}
