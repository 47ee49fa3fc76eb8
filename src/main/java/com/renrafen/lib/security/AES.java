/*
 * Native byte-array encrypt and decrypt, with native setup run once at class load.
 */
package com.renrafen.lib.security;

import lanvitix.NativeSecurity;

public class AES {

    static {
        NativeSecurity.init();
    }


    public static native byte[] encrypt(byte[] bytes);

    public static native byte[] decrypt(byte[] bytes);
}
