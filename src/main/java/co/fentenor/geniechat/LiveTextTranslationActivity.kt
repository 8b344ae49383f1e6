/*
 * Runs a camera screen that freezes a captured or picked photo, recognizes its text and lays each
 * text block over the frame as a coloured label; in translation mode, each label then shows its
 * translation. onCreate reads the extras, styles the controls, wires the buttons and starts the
 * camera once permission is granted. A photo URI goes to onPhotoCaptured, whose success path
 * reaches onTextRecognized; that maps block corners into view space and hands the labels to
 * showOverlays, which ends in translateOverlay. The counters scanGeneration and
 * translationRequestId let late callbacks from an older scan or an older language pair be ignored.
 * The language picker is a Flutter engine held in pickerEngine and shown in a dialog;
 * applyLanguages sets a new pair and builds a fresh translator for it.
 */
package co.fentenor.geniechat

import app.audio.LiveTextClickListener
import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.google.android.gms.tasks.Task
import app.audio.BackKeyListener
import app.audio.CapturePhotoAction
import app.audio.CustomSwitch
import app.audio.DismissCleanup
import app.audio.FlutterDisplayListener
import app.audio.FlutterHostDialog
import app.audio.FrameSnapshotTask
import app.audio.ImageColorUtils
import app.audio.LanguageReadyCallback
import app.audio.MultiCallbackHandler
import app.audio.PixelSampler
import app.audio.TranslationPrefs
import camera.CameraFrame
import callbacks.MultiArgCallback
import f0.x0_2
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformPlugin
import io.flutter.plugins.googlesignin.d_2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import listeners.ScanFailureListener
import org.json.JSONObject
import textrecognition.RecognitionSession
import textrecognition.RecognizedText
import unnamed.CameraSession
import vision.VisionImage
import java.util.Locale

/**
 * Camera text scanner and translation camera, started for result 6103. A capture (or a picked
 * photo) is recognized and its text blocks are laid over the frame; the insert button returns
 * recognized_text (and, for the translation camera, source_language and target_language). A camera
 * that can't start returns scanner_error.
 */
class LiveTextTranslationActivity : ComponentActivity() {
    /**
     * corners holds eight floats, the x,y pairs of four corners (buildOverlay reads x at even
     * indices and y at odd ones); style is a colour int sampled from the frame.
     */
    class TextBlock(val text: String, val corners: FloatArray, val style: Int)

    /**
     * bounds is the axis-aligned box around the mapped corners, in overlayView coordinates; color
     * becomes the label background.
     */
    class Overlay(val text: String, val bounds: RectF, val color: Int)

    /**
     * Built by pairing the caller's code and name lists in readExtras.
     */
    class Language(val code: String, val name: String)

    /** The camera preview; its sensor-to-view transform maps frame pixels onto the view. */
    class PreviewView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
        /**
         * Null until a drawable is set and the view is laid out; otherwise a copy of imageMatrix
         * shifted by the padding, so changing the result leaves the view's own matrix alone.
         */
        fun getSensorToViewTransform(): Matrix? =
            if (drawable == null || width == 0) null else Matrix(imageMatrix).apply { postTranslate(paddingLeft.toFloat(), paddingTop.toFloat()) }
    }

    /** A translation asked for while its languages were still being readied. */
    class PendingRequest(val sourceLanguage: String, val targetLanguage: String)

    val mainHandler = Handler(Looper.getMainLooper())
    var cameraSession: CameraSession.Active? = null
    var imageCapture: x0_2? = null
    var captureJob: Job? = null
    var capturedFrame: Bitmap? = null
    var frozenResult: List<TextBlock>? = null
    /**
     * Raised by each photo and by clearCapturedFrame; a recognition carries the value it started
     * with, and onTextRecognized drops any result whose value no longer matches.
     */
    var scanGeneration = 0
    /**
     * Raised by each prepareTranslation; translateOverlay keeps a translation only if this id is
     * unchanged when it arrives, so labels never get text meant for an earlier language pair.
     */
    var translationRequestId = 0
    var translator: com.google.mlkit.nl.translate.internal.a? = null
    /**
     * Set while a recognition runs; launchAction ignores button actions until it is cleared.
     */
    var isBusy = false
    var isCapturing = false
    var flashEnabled = false
    /**
     * The overlay's current shown state, as applied by updateOverlay.
     */
    var overlayShown = true
    /**
     * The switch's position; resumeTranslation restores the overlay from this value rather than
     * from overlayShown.
     */
    var switchChecked = true
    /**
     * Set in onDestroy; until then releaseRecognizer leaves the recognizer open so the next scan
     * can reuse it.
     */
    var isReleased = false
    /**
     * Taken from the persists_language_selection extra; it gates the language bar, the translator,
     * the saved language pair and the language fields of the result.
     */
    var isTranslation = false
    /**
     * Full text of the last recognition; while it is blank the insert button is disabled and
     * finishWithText does nothing.
     */
    var recognizedText = ""
    val languages = mutableListOf<Language>()
    /**
     * Filled from the language_picker_configuration JSON; buildConfiguration adds the current
     * choice on top of it.
     */
    val pickerArguments = mutableMapOf<String, Any?>()
    val pendingCallbacks = mutableMapOf<PendingRequest, List<(Any?) -> Unit>>()
    /**
     * While this is set, openLanguagePicker returns at once, so at most one picker is open at a
     * time.
     */
    @JvmField var activeDialog: Dialog? = null
    var languageDialog: FlutterHostDialog? = null
    var isPickerReady = false
    /**
     * Sent to the picker as selectingSource.
     */
    var isSelectingSource = true
    var rememberRecentLanguages = false
    /**
     * Created on the first picker, reused by later ones and destroyed in onDestroy.
     */
    var pickerEngine: FlutterEngine? = null
    private var pickerChannel: MethodChannel? = null
    /**
     * English is the default pair until readExtras or applyLanguages replaces it.
     */
    var sourceLanguageCode = "en"
    var sourceLanguageName = "English"
    var targetLanguageCode = "en"
    var targetLanguageName = "English"
    /**
     * Created lazily by currentRecognizer and shared by every scan.
     */
    private var recognizer: RecognitionSession? = null
    private var backdrop: BackdropBlurHelper? = null
    /**
     * Posted once on the backdrop helper's handler; onDestroy removes it from that handler.
     */
    private var snapshotTask: FrameSnapshotTask? = null

    /**
     * Assigned in onCreate before any other method reads them.
     */
    lateinit var previewView: PreviewView
    lateinit var capturedView: ImageView
    lateinit var overlayView: FrameLayout
    lateinit var flashButton: ImageView
    lateinit var shutterButton: ImageView
    lateinit var insertButton: TextView
    lateinit var messageView: TextView
    lateinit var sourceLanguageView: TextView
    lateinit var targetLanguageView: TextView
    lateinit var overlaySwitch: CustomSwitch
    lateinit var imagePicker: ActivityResultLauncher<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens in onCreate because the Activity Result API requires it before the
        // activity is started; a cancelled pick delivers a null uri and does nothing.
        imagePicker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) onPhotoCaptured(uri)
        }
        setContentView(R.layout.activity_live_text_translation)
        previewView = findViewById(R.id.camera_preview)
        capturedView = findViewById(R.id.captured_frame)
        overlayView = findViewById(R.id.text_overlay)
        flashButton = findViewById(R.id.flash_button)
        shutterButton = findViewById(R.id.shutter_button)
        insertButton = findViewById(R.id.insert_button)
        messageView = findViewById(R.id.message)
        sourceLanguageView = findViewById(R.id.source_language)
        targetLanguageView = findViewById(R.id.target_language)
        // Must run before the language bar and labels are set up below, since it fills
        // isTranslation and the language fields.
        readExtras(intent)

        // The dark-mode flag decides how the backdrop helper styles the panel, the buttons and the
        // shutter.
        val darkMode = intent.getBooleanExtra("is_dark_mode", false)
        val helper = BackdropBlurHelper(this, darkMode)
        backdrop = helper
        helper.applyKindBackground(findViewById(R.id.language_bar), BackdropBlurHelper.ShapeKind.PANEL)
        for (id in intArrayOf(R.id.close_button, R.id.flash_button, R.id.gallery_button, R.id.insert_button)) {
            helper.applyKindBackground(findViewById(id), BackdropBlurHelper.ShapeKind.BUTTON)
        }
        helper.applyKindBackground(shutterButton, BackdropBlurHelper.ShapeKind.SHUTTER)
        // The snapshot task gets the preview, the helper and the root view, and is posted once on
        // the helper's handler.
        snapshotTask = FrameSnapshotTask(previewView, helper, findViewById(R.id.live_text_root)).also {
            helper.mainHandler.post(it)
        }

        // The switch starts from switchChecked (true), so the overlay starts visible.
        overlaySwitch = CustomSwitch(this).apply { isChecked = switchChecked }
        overlaySwitch.setOnCheckedChangeListener { _, isChecked ->
            switchChecked = isChecked
            onSwitchChanged()
        }
        // Centered in its container at 44 by 24 dp.
        findViewById<FrameLayout>(R.id.switch_container).addView(
            overlaySwitch,
            FrameLayout.LayoutParams(dp(44), dp(24), Gravity.CENTER),
        )
        // Each button gets a LiveTextClickListener with its own code.
        findViewById<View>(R.id.close_button).setOnClickListener(LiveTextClickListener(0, this))
        findViewById<View>(R.id.gallery_button).setOnClickListener(LiveTextClickListener(4, this))
        shutterButton.setOnClickListener(LiveTextClickListener(5, this))
        flashButton.setOnClickListener(LiveTextClickListener(6, this))
        // The caller can retitle the insert button; otherwise it reads "Translate".
        insertButton.text = intent.getStringExtra("insert_title") ?: "Translate"
        insertButton.setOnClickListener { finishWithText() }
        findViewById<View>(R.id.language_bar).visibility = if (isTranslation) View.VISIBLE else View.GONE
        updateLanguageLabels()
        // Outside translation mode this returns at once and no translator exists.
        prepareTranslation()
        sourceLanguageView.setOnClickListener(LiveTextClickListener(1, this))
        targetLanguageView.setOnClickListener(LiveTextClickListener(2, this))

        // With permission already granted the camera starts now; otherwise
        // onRequestPermissionsResult continues under request code 6104.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        } else {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_REQUEST)
        }
    }

    /**
     * Sets the mode, the language list, the picker arguments and the starting language pair from
     * the intent.
     */
    private fun readExtras(intent: Intent) {
        isTranslation = intent.getBooleanExtra("persists_language_selection", false)
        rememberRecentLanguages = isTranslation
        val codes = intent.getStringArrayListExtra("available_language_codes").orEmpty()
        val names = intent.getStringArrayListExtra("available_language_names").orEmpty()
        // zip stops at the shorter list: three codes and two names give two languages, and the
        // third code is dropped.
        codes.zip(names).mapTo(languages) { (code, name) -> Language(code, name) }
        // Each top-level key of the JSON object is copied as it stands into pickerArguments.
        intent.getStringExtra("language_picker_configuration")?.let { json ->
            val config = JSONObject(json)
            config.keys().forEach { key -> pickerArguments[key] = config.opt(key) }
        }
        // The saved pair of the translation camera stands in for languages the caller left out.
        val preferences = getSharedPreferences("translation_camera_preferences", MODE_PRIVATE)
        // An explicit extra wins; a saved code counts only in translation mode; with neither, the
        // field keeps its default, e.g. "en" and "English".
        val source = intent.getStringExtra("source_language")
            ?: preferences.getString("source_language_code", null).takeIf { isTranslation }
        val target = intent.getStringExtra("target_language")
            ?: preferences.getString("target_language_code", null).takeIf { isTranslation }
        source?.let {
            sourceLanguageCode = it
            // A name passed with the code wins; otherwise languageName looks it up.
            sourceLanguageName = intent.getStringExtra("source_language_name") ?: languageName(it)
        }
        target?.let {
            targetLanguageCode = it
            targetLanguageName = intent.getStringExtra("target_language_name") ?: languageName(it)
        }
    }

    /**
     * Matches on the primary language, so "pt-BR" finds a list entry coded "pt_PT"; with no match,
     * Java's English display name is used ("fr" gives "French"), and an empty name falls back to
     * the code itself.
     */
    private fun languageName(code: String): String =
        languages.firstOrNull { normalizeLanguageCode(it.code) == normalizeLanguageCode(code) }?.name
            ?: Locale.forLanguageTag(code).getDisplayLanguage(Locale.ENGLISH).ifEmpty { code }

    private fun updateLanguageLabels() {
        sourceLanguageView.text = sourceLanguageName
        targetLanguageView.text = targetLanguageName
    }

    /**
     * Converts dp to pixels by screen density and truncates; 44 dp at density 2.0 gives 88 px.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    /**
     * Only the camera request is handled; an empty grantResults, as from an interrupted request,
     * counts as a refusal and finishes with scanner_error.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != CAMERA_PERMISSION_REQUEST) return
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) startCamera()
        else finishWithError(getString(R.string.live_text_camera_denied))
    }

    /**
     * imageCapture is set only after binding succeeds; any exception finishes the screen with its
     * message or a fallback text.
     */
    private fun startCamera() {
        val capture = x0_2()
        try {
            cameraSession = CameraSession.bind(this, capture)
            imageCapture = capture
        } catch (e: Exception) {
            finishWithError(e.localizedMessage ?: "Camera could not be started.")
        }
    }

    /** Runs a screen action unless a capture or a recognition is under way. */
    fun launchAction(action: () -> Any?) {
        if (isBusy || isCapturing) return
        action()
    }

    fun onPhotoCaptured(uri: Uri) {
        // The new generation makes a result from any recognition already under way stale.
        val generation = ++scanGeneration
        // If the stream can't be opened or decoded, capturedFrame and the image view keep whatever
        // they held.
        runCatching { contentResolver.openInputStream(uri)?.use(BitmapFactory::decodeStream) }.getOrNull()?.let { bitmap ->
            capturedFrame = bitmap
            capturedView.setImageBitmap(bitmap)
        }
        capturedView.visibility = View.VISIBLE
        // INVISIBLE keeps the preview's layout while the frozen frame covers it.
        previewView.visibility = View.INVISIBLE
        // An empty list, not null, marks a frame that is frozen but not yet read.
        frozenResult = emptyList()
        clearOverlays()
        val session = currentRecognizer()
        // The catch below clears this if starting the recognition throws; otherwise the completion
        // listener runs on both success and failure.
        isBusy = true
        try {
            val image = VisionImage.fromFilePath(this, uri)
            val task = session.process(image)
            // Listeners run on the main executor, so the callbacks can touch views directly.
            task.addOnSuccessListener(ContextCompat.getMainExecutor(this)) { text -> MultiArgCallback(generation, this, image, 3).invoke(text) }
                .addOnFailureListener(ContextCompat.getMainExecutor(this), ScanFailureListener(generation, this))
            // The cast lets a completion listener typed for any result attach to this task.
            @Suppress("UNCHECKED_CAST")
            (task as Task<Any?>).addOnCompleteListener(ContextCompat.getMainExecutor(this), MultiCallbackHandler(1, this, session))
        } catch (e: Exception) {
            // If building the image or starting recognition throws, the busy flag is cleared and
            // the recognizer is handed back before the error is shown.
            isBusy = false
            releaseRecognizer(session)
            showError(e.localizedMessage ?: "Text could not be read.")
        }
    }

    fun onTextRecognized(generation: Int, image: VisionImage, text: RecognizedText) {
        // Drops results from a superseded scan and results that arrive while the screen is
        // closing.
        if (generation != scanGeneration || isDestroyed || isFinishing) return
        val frame = capturedFrame
        // The decoded frame's size is preferred; without a frame the recognized image's size is
        // used.
        val width = frame?.width ?: image.width
        val height = frame?.height ?: image.height
        // An identity matrix leaves the corners in image pixels; the sampler reads colours from
        // the frame at those points.
        val blocks = mapTextBlocks(text.textBlocks, Matrix(), PixelSampler(frame, width, height)::invoke)
        frozenResult = blocks
        recognizedText = text.text
        if (blocks.isEmpty()) showMessage(getString(R.string.live_text_no_text))
        // Image pixels are laid over the captured frame as the fit-center ImageView shows it.
        val toView = Matrix()
        // Before layout the view size falls back to the image size, so the mapping becomes the
        // identity.
        val viewWidth = capturedView.width.toFloat().takeIf { it > 0 } ?: width.toFloat()
        val viewHeight = capturedView.height.toFloat().takeIf { it > 0 } ?: height.toFloat()
        // Uniform scale, then centering: a 1000x500 image in a 400x400 view scales by 0.4 to
        // 400x200 and shifts down 100, so the point (500, 250) maps to (200, 200).
        toView.setRectToRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            RectF(0f, 0f, viewWidth, viewHeight),
            Matrix.ScaleToFit.CENTER,
        )
        // Shared by all blocks of this pass, so text repeated in several blocks is laid out once.
        val seen = mutableMapOf<Any?, Any?>()
        showOverlays(blocks.mapNotNull { block ->
            val rect = block.corners.clone()
            toView.mapPoints(rect)
            buildOverlay(block.text, rect, seen, block.style)
        })
    }

    /**
     * Anything that is not an Overlay in the list is skipped.
     */
    fun showOverlays(overlays: List<Any>) {
        overlayView.removeAllViews()
        for (overlay in overlays.filterIsInstance<Overlay>()) {
            // Sizes are truncated to whole pixels, with at least one pixel each way.
            val width = overlay.bounds.width().toInt().coerceAtLeast(1)
            val height = overlay.bounds.height().toInt().coerceAtLeast(1)
            val label = TextView(this).apply {
                text = overlay.text
                // The tag keeps the recognized text, so translateOverlay always translates the
                // original and never a previous translation.
                tag = overlay.text
                setBackgroundColor(overlay.color)
                // Light text on dark blocks, dark text on light ones.
                val luminance = 0.2126 * ImageColorUtils.srgbToLinear(android.graphics.Color.red(overlay.color)) +
                    0.7152 * ImageColorUtils.srgbToLinear(android.graphics.Color.green(overlay.color)) +
                    0.0722 * ImageColorUtils.srgbToLinear(android.graphics.Color.blue(overlay.color))
                setTextColor(if (luminance > 0.18) 0xFF000000.toInt() else 0xFFFFFFFF.toInt())
                // FrameLayout params carry no offset, so each label is placed by translation.
                translationX = overlay.bounds.left
                translationY = overlay.bounds.top
            }
            overlayView.addView(label, FrameLayout.LayoutParams(width, height))
            // The text is fitted after the label is added, at its final width and height.
            ImageColorUtils.fitTextSize(label, width, height)
        }
        insertButton.isEnabled = recognizedText.isNotBlank()
        // The stored shown state is reapplied at once, with no fade.
        updateOverlay(overlayShown, false)
        translateOverlay()
    }

    /**
     * In translation mode, a new pair gets its translator and a new request; the downloaded models go
     * to LanguageReadyCallback, which resumes the translation once the pair's models are there.
     */
    private fun prepareTranslation() {
        if (!isTranslation) return
        // Both codes are reduced to their primary language, so "pt-BR" is passed as "pt".
        val active = com.google.mlkit.nl.translate.internal.a(toLanguageCode(sourceLanguageCode), toLanguageCode(targetLanguageCode))
        translator = active
        // A new id makes translations still in flight for the previous pair be ignored.
        val requestId = ++translationRequestId
        ik.d_2.b().a().addOnSuccessListener(
            d_2(LanguageReadyCallback(requestId, this, active, active.sourceLanguage, active.targetLanguage), 16),
        )
        // Labels already on screen are translated by the new translator right away.
        translateOverlay()
    }

    /** The overlay's blocks as recognized, then in the target language as the current translator answers. */
    private fun translateOverlay() {
        // Without a translator (outside translation mode) the labels keep the recognized text.
        val active = translator ?: return
        val requestId = translationRequestId
        for (i in 0 until overlayView.childCount) {
            // Every child is a TextView with a String tag, as built by showOverlays.
            val label = overlayView.getChildAt(i) as TextView
            // The original text is shown first, so a label doesn't keep an older pair's
            // translation while the new one is pending.
            showLabelText(label, label.tag as String)
            // The translation is kept only if the id captured before the loop is still current.
            active.translate(label.tag as String).addOnSuccessListener { translated ->
                if (requestId == translationRequestId) showLabelText(label, translated)
            }
        }
    }

    private fun showLabelText(label: TextView, text: String) {
        label.text = text
        // The text is refitted because a translation can be longer or shorter than the original.
        ImageColorUtils.fitTextSize(label, label.layoutParams.width, label.layoutParams.height)
    }

    private fun clearOverlays() {
        overlayView.removeAllViews()
        recognizedText = ""
        insertButton.isEnabled = false
        messageView.visibility = View.GONE
    }

    fun updateOverlay(show: Boolean, animate: Boolean) {
        overlayShown = show
        // A running fade is cancelled first, so it cannot overwrite the alpha set here.
        overlayView.animate().cancel()
        if (animate) {
            // A 150 ms fade to fully shown or fully hidden.
            overlayView.animate().alpha(if (show) 1f else 0f).setDuration(150L).start()
        } else {
            overlayView.alpha = if (show) 1f else 0f
        }
    }

    fun onSwitchChanged() {
        updateOverlay(switchChecked, true)
    }

    /** Drops the captured frame and its text, back to the live camera. */
    fun clearCapturedFrame() {
        // The raised generation makes a recognition still under way for the old frame be ignored.
        scanGeneration++
        capturedFrame = null
        frozenResult = null
        capturedView.setImageDrawable(null)
        capturedView.visibility = View.GONE
        previewView.visibility = View.VISIBLE
        clearOverlays()
    }

    /** A recognition finished, whatever its outcome. */
    fun onTaskCompleted(session: nk.c_2) {
        isBusy = false
        // The session passed in must be a RecognitionSession.
        releaseRecognizer(session as RecognitionSession)
    }

    fun currentRecognizer(): RecognitionSession = recognizer ?: RecognitionSession().also { recognizer = it }

    /** Closes the recognizer once the screen is gone; while it is open the same one is reused. */
    fun releaseRecognizer(session: RecognitionSession) {
        // Before destruction this does nothing, so the same recognizer serves the next scan; after
        // it, the session is closed and the field cleared if it still holds that session.
        if (isReleased) {
            session.close()
            if (recognizer === session) recognizer = null
        }
    }

    fun showMessage(message: String) {
        messageView.text = message
        messageView.visibility = View.VISIBLE
    }

    fun showError(message: String) {
        showMessage(message)
    }

    fun applyLanguages(sourceCode: String, sourceName: String, targetCode: String, targetName: String) {
        sourceLanguageCode = sourceCode
        sourceLanguageName = sourceName
        targetLanguageCode = targetCode
        targetLanguageName = targetName
        updateLanguageLabels()
        // The pair is saved only in translation mode.
        if (isTranslation) TranslationPrefs.saveLanguagePreferences(this, sourceCode, targetCode)
        // A new translator and request id are made for the new pair.
        prepareTranslation()
    }

    /**
     * Shows the language picker: a second Flutter engine, kept for the screen's life, in a dialog.
     * The picker asks for its configuration, reports ready, and completes with the picked code.
     */
    fun openLanguagePicker(selectingSource: Boolean) {
        // Only one picker at a time, and none while the screen is finishing.
        if (activeDialog != null || isFinishing) return
        isSelectingSource = selectingSource
        val engine = pickerEngine ?: FlutterEngine(this).also { created -> pickerEngine = created }
        val dialog = FlutterHostDialog(this)
        val flutterView = FlutterView(this)
        val progress = ProgressBar(this)
        // The same flag goes to the first-frame listener and the back-key listener.
        val displayed = Ref.BooleanRef()
        val displayListener = FlutterDisplayListener(displayed, progress)
        flutterView.addOnFirstFrameRenderedListener(displayListener)
        flutterView.attachToFlutterEngine(engine)
        // A platform plugin is made per dialog and handed to the dismiss cleanup together with the
        // view and the listener.
        val platformPlugin = PlatformPlugin(this, engine.platformChannel)
        dialog.setContentView(FrameLayout(this).apply {
            addView(flutterView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            addView(progress, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        })
        dialog.setOnKeyListener(BackKeyListener(displayed, engine, dialog))
        dialog.setOnDismissListener(DismissCleanup(this, engine, flutterView, displayListener, platformPlugin))
        activeDialog = dialog
        languageDialog = dialog
        // The engine is marked resumed before the dialog is shown.
        engine.lifecycleChannel.appIsResumed()
        dialog.show()
        // A picker that is already up is told to show; otherwise its "ready" call does it.
        if (isPickerReady) pickerChannel?.invokeMethod("show", buildConfiguration())
    }

    fun onDialogDismissed() {
        languageDialog = null
        // Closing the picker restores the overlay and re-translates its labels.
        resumeTranslation()
    }

    /**
     * Back from the picker without a change, or the pair's models are ready (RequestCallback): the
     * overlay shows again as the switch says, its blocks in the target language.
     */
    fun resumeTranslation() {
        updateOverlay(switchChecked, true)
        translateOverlay()
    }

    /** The language selection under way: the picker, while it is up. */
    val languageSelection: FlutterHostDialog?
        get() = languageDialog

    /** The languages whose models are downloaded: handed, as models, to the current request's LanguageReadyCallback. */
    fun onLanguagesDownloaded(codes: Set<String>) {
        // The downloaded models are handed over under the current request id, so they count for
        // the current pair.
        val active = translator ?: return
        LanguageReadyCallback(translationRequestId, this, active, active.sourceLanguage, active.targetLanguage)
            .invoke(codes.mapTo(mutableSetOf()) { kk.b_2(it, null) })
    }

    /** What the language picker shows: the caller's configuration and the current choice. */
    fun buildConfiguration(): Map<String, Any?> =
        pickerArguments + mapOf(
            "languages" to languages.map { mapOf("code" to it.code, "name" to it.name) },
            "sourceLanguageCode" to sourceLanguageCode,
            "targetLanguageCode" to targetLanguageCode,
            "selectingSource" to isSelectingSource,
        )

    private fun finishWithText() {
        // Nothing happens while there is no text to insert.
        if (recognizedText.isBlank()) return
        val data = Intent().putExtra("recognized_text", recognizedText)
        if (isTranslation) {
            data.putExtra("source_language", sourceLanguageCode)
            data.putExtra("target_language", targetLanguageCode)
        }
        setResult(RESULT_OK, data)
        finish()
    }

    private fun finishWithError(message: String) {
        // A camera or permission failure returns RESULT_CANCELED with the message under
        // scanner_error.
        setResult(RESULT_CANCELED, Intent().putExtra("scanner_error", message))
        finish()
    }

    override fun onDestroy() {
        // Must be set before releaseRecognizer is called, or the recognizer would be kept open
        // rather than closed.
        isReleased = true
        recognizer?.let { releaseRecognizer(it) }
        // The backdrop helper's pending work is cancelled, the snapshot task is removed and the
        // blur thread quits once the messages already due are handled.
        backdrop?.let { helper ->
            helper.cancelPending()
            snapshotTask?.let { helper.mainHandler.removeCallbacks(it) }
            helper.blurThread.quitSafely()
        }
        cameraSession = null
        // An open picker is dismissed before its engine is destroyed.
        activeDialog?.dismiss()
        pickerChannel?.setMethodCallHandler(null)
        pickerEngine?.destroy()
        pickerEngine = null
        super.onDestroy()
    }

    companion object {
        /**
         * Request code for the camera permission prompt.
         */
        private const val CAMERA_PERMISSION_REQUEST = 6104

        /** Lower-case primary language of a code: " pt-BR " gives "pt". */
        fun normalizeLanguageCode(code: String): String =
            code.trim().lowercase(Locale.ROOT).substringBefore('-').substringBefore('_')

        /**
         * Same as normalizeLanguageCode: "en_GB" gives "en".
         */
        fun toLanguageCode(language: String): String = normalizeLanguageCode(language)

        /**
         * Text blocks of a recognition with their corners mapped by [matrix] and their style the
         * dominant colour under them ([pixel] reads the frame at a point).
         */
        fun mapTextBlocks(
            blocks: List<RecognizedText.Block>,
            matrix: Matrix,
            pixel: (Float, Float) -> Any?,
        ): ArrayList<TextBlock> {
            val mapped = ArrayList<TextBlock>()
            for (block in blocks) {
                // Colours are sampled from the unmapped corners, in frame coordinates, before the
                // matrix maps them.
                val corners = block.cornerPoints
                // A point the sampler can't read comes through as null.
                val style = ImageColorUtils.dominantColor(corners) { x, y -> pixel(x, y) as Int? }
                matrix.mapPoints(corners)
                mapped.add(TextBlock(block.text, corners, style))
            }
            return mapped
        }

        /**
         * Text blocks of an analysed camera frame, mapped by [inverse] (buffer to sensor); their style
         * is the frame's brightness under them (plane 0, luminance).
         */
        fun mapTextBlocks(blocks: List<RecognizedText.Block>, frame: CameraFrame, inverse: Matrix): ArrayList<TextBlock> =
            mapTextBlocks(blocks, inverse) { x, y ->
                runCatching { ImageColorUtils.planeSample(frame.image, 0, x.toInt(), y.toInt()) }.getOrNull()
                    ?.let { luma -> android.graphics.Color.rgb(luma, luma, luma) }
            }

        /**
         * The overlay of one block in view space, or null for blank text or a text already laid out
         * in this pass ([seen] is shared by the pass).
         */
        fun buildOverlay(text: String, rect: FloatArray, seen: MutableMap<Any?, Any?>, style: Int): Overlay? {
            // put returns the previous value, so a second block reading "Exit" returns null here,
            // as does a blank block.
            if (text.isBlank() || seen.put(text, true) != null) return null
            val xs = floatArrayOf(rect[0], rect[2], rect[4], rect[6])
            val ys = floatArrayOf(rect[1], rect[3], rect[5], rect[7])
            // Corners (10,5), (50,8), (48,30), (8,27) give the box from (8,5) to (50,30).
            return Overlay(text, RectF(xs.min(), ys.min(), xs.max(), ys.max()), style)
        }
    }
}
