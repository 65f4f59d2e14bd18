/*
 * Reads the package's signing signatures and hashes each one with the "SHA" digest. Each hash is
 * Base64-encoded, and the strings are sorted and joined with spaces, so the output does not depend
 * on signature order.
 */
package app.device

import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest

object SignatureHelper {

    fun getSignatureHashes(packageManager: PackageManager, packageName: String): String {
        val info =
            packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        return info.signatures.map {
            val md = MessageDigest.getInstance("SHA")
            md.update(it.toByteArray())
            Base64.encodeToString(md.digest(), Base64.DEFAULT)
        }.sorted().joinToString(" ")
    }

}
