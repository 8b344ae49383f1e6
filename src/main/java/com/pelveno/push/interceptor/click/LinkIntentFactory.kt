/*
 * Turns a push bundle into a view intent, putting button links ahead of raw and plain links when
 * es_action_button is true, and returns null when no link is present.
 */
package com.pelveno.push.interceptor.click

import android.content.Intent
import android.net.Uri
import android.os.Bundle

internal object LinkIntentFactory {

    @JvmStatic
    fun buildLinkIntent(bundle: Bundle): Intent? {
        // With the flag false, a bundle holding only a button link yields null.
        val link = if (bundle.getBoolean("es_action_button", false)) {
            //в первую очередь из кнопок
            bundle.getString("es_btn_action_link_unwrapped")
                ?: bundle.getString("es_btn_action_link_wrapped")
                ?: bundle.getString("es_link_raw")
                ?: bundle.getString("es_link")

        } else {
            //в первую очередь, сырые
            bundle.getString("es_link_raw")
                ?: bundle.getString("es_link")
        } ?: return null
        return Intent(Intent.ACTION_VIEW, Uri.parse(link)).apply {
            putExtras(bundle)
            // Assignment replaces any earlier flags rather than adding to them.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }

    object EmptyMarker
}
