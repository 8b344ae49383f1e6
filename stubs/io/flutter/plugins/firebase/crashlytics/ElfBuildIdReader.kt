// Stand-in for FlutterFire Crashlytics' ELF build-id reader (plugin missing): its stream source.
package io.flutter.plugins.firebase.crashlytics

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

class ElfBuildIdReader {
    interface StreamSource { fun open(): InputStream }
    companion object {
        @JvmStatic fun a(file: File): InputStream = FileInputStream(file)
    }
}
