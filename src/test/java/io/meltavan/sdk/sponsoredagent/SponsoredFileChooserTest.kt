/*
 * Tests the file input of SponsoredAgentActivity. The WebView's chrome client accepts a file
 * chooser request, the activity starts an ACTION_CHOOSER for a result, and the result goes back to
 * the page's ValueCallback. A picked file reaches the page as a copy in an uploads directory, and
 * a cancel answers with null. The waitFor helper polls the main looper, because the picker launch
 * and the answer both arrive after the call that triggers them.
 */
package io.meltavan.sdk.sponsoredagent

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity

/** The agent page's file input: the screen's chooser opens the picker and hands the page a copy of the pick. */
@RunWith(RobolectricTestRunner::class)
class SponsoredFileChooserTest {
    /**
     * answered tells a null answer, as from a cancel, apart from no answer at all.
     */
    private class Answer : ValueCallback<Array<Uri>> {
        var answered = false
        var uris: Array<Uri>? = null
        override fun onReceiveValue(value: Array<Uri>?) { answered = true; uris = value }
    }

    /**
     * Single-file, image-only chooser parameters, whose own createIntent would be a plain
     * GET_CONTENT.
     */
    private val params = object : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf("image/*")
        override fun isCaptureEnabled() = false
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
        override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
    }

    private fun waitFor(done: () -> Boolean) {
        // Up to 300 rounds of idling the main looper plus a 10 ms sleep, about three seconds, and
        // then it throws.
        repeat(300) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(10) }
        throw AssertionError("timed out")
    }

    /** Opens the screen and lets its page ask for a file, as an <input type=file> does; returns the picker request. */
    private fun askForFile(answer: Answer): Pair<SponsoredAgentActivity, ShadowActivity.IntentForResult> {
        val app = RuntimeEnvironment.getApplication()
        // Camera permission is granted up front, so no permission request interrupts the flow
        // under test.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val intent = Intent(app, SponsoredAgentActivity::class.java).putExtra(SponsoredAgentActivity.EXTRA_URL, "https://agent.example/chat")
        val activity = Robolectric.buildActivity(SponsoredAgentActivity::class.java, intent).setup().get()
        val webView = activity.webView!!
        // Returning true means the screen keeps the callback and promises to answer it later.
        assertTrue(shadowOf(webView).webChromeClient.onShowFileChooser(webView, answer, params))
        var request: ShadowActivity.IntentForResult? = null
        // The picker is started for a result after the call returns, so it is polled for.
        waitFor { request = shadowOf(activity).nextStartedActivityForResult; request != null }
        return activity to request!!
    }

    @Test
    fun pickedPhotoReachesThePageAsAnUploadCopy() {
        val answer = Answer()
        val (activity, request) = askForFile(answer)
        assertEquals(Intent.ACTION_CHOOSER, request.intent.action)

        val picked = File(activity.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // An OK result carrying the picked file's URI is fed back through the same request intent,
        // and the answer arrives later.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        waitFor { answer.answered }
        // The page gets exactly one URI, which points to a copy under velocity_ads_agent_uploads
        // with the same three bytes, not to the picked file itself.
        val copy = File(answer.uris!!.single().path!!)
        assertTrue(copy.path.contains("velocity_ads_agent_uploads"))
        assertArrayEquals(byteArrayOf(1, 2, 3), copy.readBytes())
    }

    @Test
    fun cancelledPickerAnswersThePageWithNothing() {
        val answer = Answer()
        val (activity, request) = askForFile(answer)
        // A cancel with no data intent still invokes the callback, with null.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        waitFor { answer.answered }
        assertNull(answer.uris)
    }
}
