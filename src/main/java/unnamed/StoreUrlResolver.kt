/*
 * Turns an ad click-through URL into an Android activity launch, trying broader targets in turn
 * until one starts. openClickThrough first screens the scheme, then asks parseStoreUrl whether the
 * URL names a Play Store listing. If it does, it tries the Play Store app, then the Amazon
 * Appstore, then the https store page. URLs that no store step handles go to the in-app browser
 * when the mode asks for it. Otherwise, or if the in-app browser fails, they go to openViaIntent,
 * which tries a plain VIEW intent, then a browser-scoped intent, then the system chooser. No state
 * is kept between calls.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

object StoreUrlResolver {

    /**
     * Store launch plan in which intent always targets the Play Store app; amazonIntent and
     * httpsFallback are null only for a market URL without a usable id.
     */
    data class StoreIntentResult(
        val intent: Intent,
        val amazonIntent: Intent?,
        val httpsFallback: String?
    )

    /**
     * Checked after lowercasing, so a scheme such as "HTTPS" is accepted.
     */
    private val SUPPORTED_SCHEMES = setOf("https", "http", "market")

    /**
     * Returns null for non-store URLs and for Play web URLs without an id; the caller then treats
     * the URL as an ordinary link.
     */
    fun parseStoreUrl(url: String): StoreIntentResult? {
        val uri = try {
            Uri.parse(url)
        } catch (_: Exception) {
            return null
        }

        val scheme = uri.scheme?.lowercase()
        val host = uri.host?.lowercase()

        if (scheme == "market") {
            val id = uri.getQueryParameter("id")?.takeIf { it.isNotBlank() }
            // The market URI is reused unchanged and pinned to the Play Store package.
            val intent = Intent(Intent.ACTION_VIEW, uri)
                .setPackage("com.android.vending")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val amazon = if (id != null) {
                Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=$id"))
                    .setPackage("com.amazon.venezia")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            } else null
            val fallback = id?.let { "https://play.google.com/store/apps/details?id=$it" }
            return StoreIntentResult(intent, amazon, fallback)
        }

        if ((scheme == "https" || scheme == "http") &&
            host != null &&
            (host == "play.google.com" || host.endsWith(".play.google.com"))
        ) {
            // Unlike the market branch, a Play web URL lacking a non-blank id is not a store link
            // at all, so it falls through to the browser path.
            val id = uri.getQueryParameter("id")?.takeIf { it.isNotBlank() } ?: return null
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id"))
                .setPackage("com.android.vending")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val amazon = Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=$id"))
                .setPackage("com.amazon.venezia")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val fallback = "https://play.google.com/store/apps/details?id=$id"
            return StoreIntentResult(intent, amazon, fallback)
        }

        return null
    }

    /**
     * When the intent names a package, this only checks that the package is installed, not that it
     * has a matching activity; otherwise it asks for a default-category activity.
     */
    fun canResolve(context: Context, intent: Intent): Boolean {
        val targetPackage = intent.getPackage()
        if (targetPackage != null) {
            return try {
                context.packageManager.getPackageInfo(targetPackage, 0)
                true
            } catch (_: PackageManager.NameNotFoundException) {
                false
            }
        }
        // The ResolveInfoFlags overload exists from API 33; older versions use the int-flag call.
        return if (android.os.Build.VERSION.SDK_INT >= 33) {
            context.packageManager.resolveActivity(
                intent,
                PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong())
            ) != null
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null
        }
    }

    /**
     * Returns true once a launch call does not throw, and false only when no app matches the plain
     * intent. An exception from the final chooser launch propagates to the caller.
     */
    fun openViaIntent(context: Context, url: String): Boolean {
        // Try 1: standard implicit VIEW intent
        val standard = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(standard)
            return true
        } catch (e: ActivityNotFoundException) {
            SdkLogger.logPlain("", "Plain ACTION_VIEW failed (${e.javaClass.simpleName}) — trying browser-scoped intent")
        } catch (e: SecurityException) {
            SdkLogger.logPlain("", "Plain ACTION_VIEW failed (${e.javaClass.simpleName}) — trying browser-scoped intent")
        }

        // Try 2: resolve the system default browser and open directly
        val webProbe = Intent(Intent.ACTION_VIEW, Uri.parse("https://"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        val browserInfo = if (android.os.Build.VERSION.SDK_INT >= 33) {
            context.packageManager.resolveActivity(webProbe, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong()))
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.resolveActivity(webProbe, PackageManager.MATCH_DEFAULT_ONLY)
        }
        // Null when no default web handler resolves, which skips straight to the chooser step.
        val browserPackage = browserInfo?.activityInfo?.packageName
        if (browserPackage != null) {
            try {
                val direct = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setPackage(browserPackage)
                context.startActivity(direct)
                SdkLogger.log(message = "Ad URL opened via browser-scoped fallback ($browserPackage)", eventId = 104)
                return true
            } catch (e: Exception) {
                SdkLogger.logPlain("", "Browser-scoped intent failed (${e.javaClass.simpleName}) — trying chooser")
            }
        }

        // Try 3: system ACTION_CHOOSER
        val canHandle = if (android.os.Build.VERSION.SDK_INT >= 33) {
            // Queries the same intent that failed in the first try; an empty list means no app can
            // open it, so the click is dropped.
            context.packageManager.queryIntentActivities(
                standard,
                PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong())
            ).isNotEmpty()
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.queryIntentActivities(standard, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()
        }
        if (!canHandle) {
            SdkLogger.logError(message = "No app available to open ad URL — click suppressed", code = 107)
            return false
        }
        // A null title leaves the chooser's title to the system.
        val chooser = Intent.createChooser(standard, null)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
        SdkLogger.log(message = "Ad URL opened via system chooser fallback", eventId = 105)
        return true
    }

    /**
     * Opens a click-through URL.
     *
     * - Store URLs (Play Store, `market://`) use the store app intent first, then the
     *   Amazon Appstore, then the https store page, regardless of [mode].
     * - For `https` / `http` URLs, [mode] decides which browser surface opens:
     *   - [OpenMode.EXTERNAL]: the device's external browser.
     *   - [OpenMode.IN_APP]: the in-app browser, falling back to the external browser
     *     when it is unavailable.
     *
     * Returns `true` when some surface opened the URL.
     */
    fun openClickThrough(context: Context, url: String, mode: OpenMode): Boolean {
        // A blank URL is rejected without the log entry that unsupported schemes get.
        if (url.isBlank()) return false

        val scheme = try {
            Uri.parse(url).scheme?.lowercase()
        } catch (_: Exception) {
            null
        }
        // A URL without a scheme, for example "example.com", yields null here and is rejected.
        if (scheme == null || scheme !in SUPPORTED_SCHEMES) {
            SdkLogger.log(
                message = "click-through URL rejected — unsupported scheme '${scheme ?: "<none>"}': $url",
                eventId = 103
            )
            return false
        }

        // Any exception from the launches below, including one thrown by openViaIntent's chooser
        // step, is logged and reported as false.
        return try {
            val storeResult = parseStoreUrl(url)
            if (storeResult != null) {
                when {
                    // The return inside the when exits openClickThrough itself, skipping the
                    // remaining fallbacks.
                    canResolve(context, storeResult.intent) -> {
                        context.startActivity(storeResult.intent)
                        return true
                    }
                    else -> SdkLogger.logPlain("", "Play Store app unavailable, trying fallbacks")
                }
                val amazon = storeResult.amazonIntent
                when {
                    amazon != null && canResolve(context, amazon) -> {
                        context.startActivity(amazon)
                        return true
                    }
                    amazon != null -> SdkLogger.logPlain("", "Amazon Appstore unavailable, falling back to browser")
                }
                // Null only for a market URL without an id; control then falls through to
                // openViaIntent with the market URL itself.
                val httpsFallback = storeResult.httpsFallback
                if (httpsFallback != null) {
                    val fallbackIntent = Intent(Intent.ACTION_VIEW, Uri.parse(httpsFallback))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(fallbackIntent)
                    return true
                }
            }

            // IN_APP http(s) URLs try the in-app browser first; otherwise fall through
            // to the external browser intent.
            if (mode == OpenMode.IN_APP && (scheme == "https" || scheme == "http")) {
                if (InAppBrowserLauncher.launch(context, url)) return true
                SdkLogger.logPlain("", "In-app browser unavailable — falling back to external browser")
            }
            openViaIntent(context, url)
        } catch (e: Exception) {
            SdkLogger.logError(message = "Could not open ad URL", code = 55, throwable = e)
            false
        }
    }
}
