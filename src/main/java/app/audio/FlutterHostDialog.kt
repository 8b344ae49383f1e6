package app.audio

import android.app.Dialog
import android.content.Context

/** Full-screen dialog that hosts the language picker's FlutterView. */
class FlutterHostDialog(context: Context) : Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
