/*
 * Reads a single captcha string from a JSON response; it is null when the key is absent.
 */
package com.dallatix.friday.client.entity.user;

public class HttpSmsCode {
    String captcha;

    public String getCaptcha() {
        return captcha;
    }
}
