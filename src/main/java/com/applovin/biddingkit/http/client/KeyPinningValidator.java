package com.applovin.biddingkit.http.client;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

/**
 * SSL Key pinning verification in Android.
 */
public class KeyPinningValidator {

    private KeyPinningValidator() {
    }

    private static String bytesToBase64Hash(byte[] data, String messageDigest) throws NoSuchAlgorithmException {
        final MessageDigest digest = MessageDigest.getInstance(messageDigest);

        // Clears any digest state before hashing.
        digest.reset();

        // Base64.DEFAULT ends the output with a newline, so the entries in the allowed sets must
        // carry that same trailing newline to match.
        return Base64.encodeToString(digest.digest(data), Base64.DEFAULT);
    }

    /**
     * Verifies the SSL pinning using the certificate if available first and then the public key if certificate pinning fails.
     *
     * @param connection      HTTPS connection to verify the certificate against
     * @param allowedCerts    Set of allowed certificate hashes in SHA-1 and Base64 encoded
     * @param allowedPubKeys  Set of allowed public key hashes in SHA-1 and Base64 encoded
     * @throws Exception SSL verification exception
     */
    public static void validatePinning(HttpsURLConnection connection,
                                       Set<String> allowedCerts,
                                       Set<String> allowedPubKeys) throws Exception {
        final Certificate[] certs = connection.getServerCertificates();

        // The certificate and public key checks run on each chain entry before moving on to the
        // next entry.
        for (int i = 0, len = certs.length; i < len; i++) {

            final X509Certificate cert = (X509Certificate) certs[i];

            // Verify certificate level verification
            final String certFingerprint = bytesToBase64Hash(cert.getEncoded(), "SHA-1");
            // Any single certificate in the chain whose hash is listed passes the whole
            // connection; a null set skips this check.
            if (allowedCerts != null && allowedCerts.contains(certFingerprint)) return;

            // Verify public key level verification
            final String pubKeyFingerprint = bytesToBase64Hash(cert.getPublicKey().getEncoded(), "SHA-1");
            if (allowedPubKeys != null && allowedPubKeys.contains(pubKeyFingerprint)) return;
        }

        // Reached when no entry matched, including an empty chain or both sets null or empty.
        throw new CertificateException("Unable to find valid certificate or public key.");
    }
}
