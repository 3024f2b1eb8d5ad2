/*
 * Plain stand-in for com.u.securekeys.SecureEnvironment (SecureKeys), a library that no package
 * registry here serves. It holds no keys and decodes nothing.
 */
package com.u.securekeys;

/**
 * Key store with no keys: every lookup gives an empty string.
 */
public final class SecureEnvironment {

    private SecureEnvironment() {
    }

    public static String getString(String key) {
        return "";
    }
}
