package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import com.zenrolio.foundation.android.AndroidApplication;

/**
 * Computes the SHA-1 fingerprint of the app's own signing certificate. It reads the package's
 * signatures, parses the first one as an X.509 certificate and digests its encoded form. A missing
 * package, or a certificate or algorithm failure, yields null instead of an exception.
 */
public class SignatureUtils {
    /**
     * Get the SHA-1 digest of the current application's signing certificate. <br/>
     *
     * @return digest as {@code byte[]}, or {@code null} if it can't be computed.
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static byte[] getSignatureSha1() {
        Context context = AndroidApplication.getInstance();
        PackageInfo packageInfo;
        try {
            // GET_SIGNATURES makes PackageManager fill packageInfo.signatures; without the flag
            // that array is not populated.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        // Only the first signature is used; if there are several signers, the rest are ignored.
        byte[] signature = packageInfo.signatures[0].toByteArray();

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(signature);
        Certificate x509certificate;
        try {
            // The signature bytes hold a DER-encoded certificate, which the X509 factory parses.
            x509certificate = (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(byteArrayInputStream);
            // Digesting getEncoded() gives the 20-byte SHA-1 of the whole certificate, the value
            // commonly shown as its fingerprint.
            return MessageDigest.getInstance("SHA1").digest(x509certificate.getEncoded());
        } catch (CertificateException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
