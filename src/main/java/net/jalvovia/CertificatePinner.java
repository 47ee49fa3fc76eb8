/*
 * Pins an HTTPS connection by walking the server's certificate chain. It accepts if any
 * certificate's SHA-1 hash, or the SHA-1 hash of its public key, appears in the matching pin set,
 * and otherwise throws CertificateException.
 */
package net.jalvovia;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

public abstract class CertificatePinner {

    public static void checkPins(HttpsURLConnection con, Set<String> pinCerts, Set<String> pinPublicKeys)
            throws NoSuchAlgorithmException, CertificateException, SSLPeerUnverifiedException {
        Certificate[] certificates = con.getServerCertificates();
        boolean verified = false;
        // The first match anywhere in the chain ends the search. A null set is skipped, so with
        // both sets null or an empty chain the check always throws.
        for (Certificate caCert : certificates) {
            X509Certificate x509Cert = (X509Certificate) caCert;
            String hashCert = digest(x509Cert.getEncoded(), "SHA-1");
            if (pinCerts != null && pinCerts.contains(hashCert)) {
                verified = true;
                break;
            }

            byte[] publicKey = x509Cert.getPublicKey().getEncoded();
            String hashPublicKey = digest(publicKey, "SHA-1");
            if (pinPublicKeys != null && pinPublicKeys.contains(hashPublicKey)) {
                verified = true;
                break;
            }
        }

        if (!verified) {
            throw new CertificateException("Unable to find valid certificate or public key.");
        }
    }

    public static String digest(byte[] input, String algorithm) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        md.reset();
        byte[] hashBytes = md.digest(input);
        // Base64.DEFAULT appends a line terminator, so the pinned strings must include it to
        // match.
        String base64Data = Base64.encodeToString(hashBytes, Base64.DEFAULT);
        return base64Data;
    }

}
