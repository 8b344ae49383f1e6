/*
 * Splits byte chunks at newline bytes. A partial trailing line stays buffered for the next call,
 * and empty lines are skipped. Calls are synchronized.
 */
package app.audio

import java.io.ByteArrayOutputStream

class LineSplitter {
  private val buffer = ByteArrayOutputStream()

  @Synchronized
  fun splitLines(chunk: ByteArray): ArrayList<ByteArray> {
    val lines = ArrayList<ByteArray>()
    for (b in chunk) {
      if (b == '\n'.code.toByte()) {
        if (buffer.size() > 0) {
          lines.add(buffer.toByteArray())
        }
        buffer.reset()
      } else {
        buffer.write(b.toInt())
      }
    }
    return lines
  }
}
