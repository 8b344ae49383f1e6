package unnamed

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import android.webkit.ValueCallback
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.io.File

/**
 * Handles file-chooser requests of the sponsored agent WebView. It opens an image picker, can offer a camera capture
 * into a shared file next to it, and hands the selection back to the page's callback.
 *
 * [ioDispatcher] is the background dispatcher for file and metadata work. [purgeScope] runs the cleanup of capture
 * files that are no longer needed.
 */
internal class SponsoredFileChooser(
    val activity: ComponentActivity,
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    val purgeScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
) {

    // Pending WebView callback; cleared once a result has been delivered.
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * The file the camera writes into. It is set only once a content URI exists for it, and is
     * dropped through clearCaptureFile.
     */
    var captureFile: File? = null
    // Id of the pending picker request, handed to the camera-permission coroutine.
    var requestId = 0

    val contentLauncher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ChooserResultCallback(this, 0))
    val cameraLauncher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission(), ChooserResultCallback(this, 1))

    /** Opens an image picker; when [captureTarget] is given, a camera capture into that file is offered next to it. */
    fun launchChooser(captureTarget: File?) {
        val pickIntent = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
        val chooser = Intent.createChooser(pickIntent, null)
        if (captureTarget != null) {
            val output = try {
                // FileProvider throws IllegalArgumentException for a file outside its configured
                // paths. The file is then discarded and the picker opens without a camera option.
                FileProvider.getUriForFile(activity, activity.packageName + ".meltavan.fileprovider", captureTarget)
            } catch (error: IllegalArgumentException) {
                SdkLogger.logPlain("SponsoredAgentFileChooser", "Capture file is not shareable: ${error.message}")
                purgeScope.launch { (DeleteFileCoroutine(captureTarget, null) as suspend CoroutineScope.() -> Unit)(this) }
                null
            }
            if (output != null) {
                captureFile = captureTarget
                val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                // Grant flags cover the intent's data and ClipData URIs, not extras, so the output
                // URI is repeated here for the camera app to receive write access.
                capture.clipData = ClipData.newRawUri(null, output)
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(capture))
            }
        }
        try {
            contentLauncher.launch(chooser)
        } catch (error: ActivityNotFoundException) {
            SdkLogger.logPlain("SponsoredAgentFileChooser", "No activity to pick a photo: ${error.message}")
            // With no picker to launch, the capture file is cleaned up and the page gets null, so
            // its callback does not stay pending.
            clearCaptureFile()
            deliverResult(null)
        }
    }

    /**
     * Result of the camera permission request. Without the grant the picker opens without a capture option; with it,
     * the rest runs on the main thread for the current request.
     */
    fun onCameraPermissionResult(granted: Boolean) {
        // The request was already answered, so a late permission result is ignored.
        if (filePathCallback == null) return
        if (!granted) {
            launchChooser(null)
            return
        }
        // Captured now, so the coroutine works with the request that was current when the grant
        // arrived.
        val id = requestId
        val context = activity.applicationContext
        CoroutineScope(Dispatchers.Main).launch { MediaFileLoadContinuation(this@SponsoredFileChooser, id, context).invokeSuspend() }
    }

    /**
     * Delivers at most once. The field is cleared before the call, so a second or re-entrant call
     * does nothing. Null tells the page no file was chosen.
     */
    fun deliverResult(uris: Array<Uri>?) {
        val callback = filePathCallback ?: return
        filePathCallback = null
        callback.onReceiveValue(uris)
    }

    /** Forgets the pending capture file and cleans it up on [purgeScope]. */
    fun clearCaptureFile() {
        val file = captureFile ?: return
        captureFile = null
        purgeScope.launch { (DeleteFileCoroutine(file, null) as suspend CoroutineScope.() -> Unit)(this) }
    }

    companion object FileChooserHelper {
        /** Cached result of [hasCameraPermission], so the package manager is asked only once. */
        @Volatile private var cameraPermissionCache: Boolean? = null

        // Whether the host package declares the CAMERA permission in its manifest; a failed lookup counts as not declared.
        fun hasCameraPermission(context: Context): Boolean = cameraPermissionCache ?: run {
            // Any exception from the lookup, such as an unknown package, yields false.
            val granted = runCatching {
                val packageManager = context.packageManager
                // From API 33 the flags are passed as PackageInfoFlags instead of an int.
                val packageInfo = if (Build.VERSION.SDK_INT >= 33) {
                    packageManager.getPackageInfo(
                        context.packageName,
                        PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS.toLong()),
                    )
                } else {
                    @Suppress("DEPRECATION")
                    packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
                }
                // Checks the manifest declaration only, not whether the permission was granted at
                // runtime.
                packageInfo.requestedPermissions?.contains(Manifest.permission.CAMERA) == true
            }.getOrDefault(false)
            cameraPermissionCache = granted
            granted
        }

        // Builds an upload file name from a page-supplied name: keeps the last path segment, replaces characters outside
        // a plain ASCII set, strips leading dots and falls back to "upload". When the name has no extension, the one of
        // the guessed MIME type is appended.
        @JvmStatic
        fun buildUploadFileName(contentDispositionFileName: String?, guessedMimeType: String?): String {
            // Example: "../a/My photo?.jpg" becomes "My photo_.jpg", and "..." becomes "upload".
            val base = contentDispositionFileName
                ?.substringAfterLast('/')
                ?.replace(Regex("[^A-Za-z0-9._ -]"), "_")
                ?.trim()
                ?.trimStart('.')
                ?.takeIf { it.isNotEmpty() }
                ?: "upload"
            val wantedExtension = guessedMimeType?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
            // Example: "scan" with "image/png" gives "scan.png", while "scan.jpg" keeps its own
            // extension. "scan." counts as having no extension and gives "scan..png".
            return if (wantedExtension != null && base.substringAfterLast('.', "").isEmpty()) "$base.$wantedExtension" else base
        }
    }
}
