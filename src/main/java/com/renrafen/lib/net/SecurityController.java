package com.renrafen.lib.net;

import com.renrafen.lib.security.NET;

import java.util.Map;

/**
 * Flags of a request's security (signature, encrypted request body, encrypted response) and
 * their application through the security library NET.
 */
public class SecurityController {

    public static final int SIGN_V2 = 1;
    public static final int REQUEST_V2 = 1 << 1;
    public static final int RESPONSE_V2 = 1 << 2;

    /** Adds the signature NET.getSign gives for the parameters' key/value pairs as "sign". */
    static void sign(Params params) {
        String[] pairs = new String[params.values.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> e : params.values.entrySet()) {
            pairs[i++] = e.getKey();
            pairs[i++] = e.getValue();
        }
        String[] signed = NET.getSign(pairs, NET.SIGN_V2);
        if (signed != null && signed.length > pairs.length) {
            params.values.put("sign", signed[signed.length - 1]);
        }
    }

    static String encryptRequest(String body) {
        return NET.encrypt(body, NET.ENCRYPT_V2);
    }

    static String decryptResponse(String body) {
        return NET.decrypt(body, NET.DECRYPT_V2);
    }
}
