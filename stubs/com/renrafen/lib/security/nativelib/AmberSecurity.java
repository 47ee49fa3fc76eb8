// Stand-in for the work of the native security library amber_security: stubs/native/amber_security.c
// hands NET's and AES's native methods here. AES-128/CBC with a key derived from the version and app
// id the caller passes; signatures are HMAC-SHA256 over the joined list.
package com.renrafen.lib.security.nativelib;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AmberSecurity {
    private static final SecureRandom RANDOM = new SecureRandom();

    private AmberSecurity() {
    }

    /** The list followed by its signature: hex HMAC-SHA256 of the items joined with '&'. */
    public static String[] getSign(String[] params, int version, int appId) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(digest("sign|" + version + "|" + appId), "HmacSHA256"));
        byte[] sign = mac.doFinal(String.join("&", params).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : sign) {
            hex.append(String.format("%02x", b));
        }
        String[] signed = Arrays.copyOf(params, params.length + 1);
        signed[params.length] = hex.toString();
        return signed;
    }

    /** Base64 of IV + ciphertext; the IV is the caller's 16 bytes when given, else random. */
    public static String encrypt(String str, int version, int appId, byte[] params) throws GeneralSecurityException {
        byte[] out = seal(key("net|" + version + "|" + appId), str.getBytes(StandardCharsets.UTF_8), params);
        return Base64.getEncoder().encodeToString(out);
    }

    /** The text encrypt gave for the same version and app id; null when it is no such text. */
    public static String decrypt(String str, int version, int appId) {
        try {
            byte[] plain = open(key("net|" + version + "|" + appId), Base64.getDecoder().decode(str));
            return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return null;
        }
    }

    public static byte[] encryptBytes(byte[] bytes) throws GeneralSecurityException {
        return seal(key("aes"), bytes, null);
    }

    public static byte[] decryptBytes(byte[] bytes) {
        try {
            return open(key("aes"), bytes);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static byte[] seal(SecretKeySpec key, byte[] plain, byte[] iv) throws GeneralSecurityException {
        if (iv == null || iv.length != 16) {
            iv = new byte[16];
            RANDOM.nextBytes(iv);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(plain);
        byte[] out = Arrays.copyOf(iv, 16 + sealed.length);
        System.arraycopy(sealed, 0, out, 16, sealed.length);
        return out;
    }

    private static byte[] open(SecretKeySpec key, byte[] data) throws GeneralSecurityException {
        if (data == null || data.length < 32) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16));
        return cipher.doFinal(data, 16, data.length - 16);
    }

    private static SecretKeySpec key(String label) throws GeneralSecurityException {
        return new SecretKeySpec(Arrays.copyOf(digest(label), 16), "AES");
    }

    private static byte[] digest(String label) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(("amber_security|" + label).getBytes(StandardCharsets.UTF_8));
    }
}
