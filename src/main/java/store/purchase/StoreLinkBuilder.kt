/*
 * Builds a view intent that opens an app's page in a particular store. The intent carries the
 * store's package as an extra, so the store can be recovered from it later. Subclasses supply the
 * store package and two URL prefixes. getStoreUrl uses the market prefix when the store app is
 * installed and the web prefix otherwise. buildUri then joins the UTM pairs into a single referrer
 * query parameter.
 */
package store.purchase

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.util.PackageUtils.isPackageInstalled

public sealed class StoreLinkBuilder {

    public fun createStoreIntent(context: Context, appPackageName: String, source: String, campaign: String): Intent {
        val utm = listOf(
            "utm_source" to source,
            "utm_campaign" to campaign
        )

        return createIntent(context, appPackageName, utm)
    }

    public open fun createIntent(
        context: Context,
        appPackageName: String = context.getPackageName(),
        utmParameters: Collection<Pair<String, String>> = emptyList(),
    ): Intent {
        val intent = Intent(Intent.ACTION_VIEW, null)
        intent.putExtra(STORE_PACKAGE, storePackage)
        val url = getStoreUrl(isPackageInstalled(context, storePackage), appPackageName)
        val uri = buildUri(url, utmParameters)
        intent.setData(uri)
        return intent
    }

    private fun buildUri(baseUrl: String, utmParameters: Iterable<Pair<String, String>>): Uri {
        val referrerBuilder = StringBuilder()
        val iterator = utmParameters.iterator()
        while (iterator.hasNext()) {
            val parameter = iterator.next()
            // Example: source ads and campaign spring give utm_source=ads&utm_campaign=spring,
            // with & only between pairs.
            referrerBuilder.append(parameter.first).append("=").append(parameter.second)
            if (iterator.hasNext()) {
                referrerBuilder.append("&")
            }
        }
        val referrer = referrerBuilder.toString()
        val uri = Uri.parse(baseUrl)
        // appendQueryParameter encodes the whole string, so its = and & stay inside the one
        // referrer value instead of forming separate parameters.
        return uri.buildUpon().appendQueryParameter("referrer", referrer).build()
    }

    protected open fun getStoreUrl(isStoreClientInstalled: Boolean, appPackageName: String): String {
        val builder = StringBuilder()
        builder.append(if (isStoreClientInstalled) marketPrefix else webPrefix)
        builder.append(appPackageName)
        return builder.toString()
    }

    protected abstract val storePackage: String
    protected abstract val webPrefix: String
    protected abstract val marketPrefix: String

    public companion object {
        private const val STORE_PACKAGE = "store_package"

        public fun fromIntent(intent: Intent): StoreType? {
            // Returns null when the extra is absent; a package that matches no StoreType throws
            // from findByPackageName.
            return intent.getStringExtra(STORE_PACKAGE)?.let(StoreType.Companion::findByPackageName)
        }
    }
}
