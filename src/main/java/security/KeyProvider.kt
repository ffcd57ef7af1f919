package security

import android.content.pm.PackageManager
import com.zenrolio.foundation.android.AndroidApplication
import java.security.MessageDigest

/**
 * The SHA-1 digest of the certificate the app is signed with; empty when it has none.
 */
object KeyProvider {
    /**
     * The suppression covers the deprecated GET_SIGNATURES flag and signatures field.
     */
    @Suppress("DEPRECATION")
    fun getKey(): ByteArray {
        val application = AndroidApplication.getInstance()
        val signatures = application.packageManager
            .getPackageInfo(application.packageName, PackageManager.GET_SIGNATURES).signatures
        // Only the first signature is used; a null array also gives an empty key.
        val signature = signatures?.firstOrNull() ?: return ByteArray(0)
        // SHA-1 always gives 20 bytes.
        return MessageDigest.getInstance("SHA-1").digest(signature.toByteArray())
    }
}
