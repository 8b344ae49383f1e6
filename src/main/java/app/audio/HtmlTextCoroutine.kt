package app.audio

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup
import org.jsoup.safety.Safelist

internal suspend fun extractHtmlText(call: MethodCall, result: MethodChannel.Result) {
  try {
    val args = call.arguments as? HashMap<*, *>
    // A missing or non-string "html" argument is treated as empty and yields "".
    val rawHtml = args?.get("html") as? String ?: ""

    // Cap the HTML at 500,000 characters before sanitizing it
    val cappedHtml = if (rawHtml.length > 500_000) rawHtml.take(500_000) else rawHtml

    // Sanitize the HTML, parse it and collect the document's text
    val doc = Jsoup.clean(cappedHtml, Safelist.basic())
    val element = Jsoup.parse(doc)

    val text = element.text().trim()

    withContext(Dispatchers.Main) { result.success(text) }
  } catch (e: Exception) {
    // Every failure gets the same code and message, and the exception detail is not passed on.
    withContext(Dispatchers.Main) { result.error("PARSE_ERROR", "HTML extraction failed", null) }
  }
}
