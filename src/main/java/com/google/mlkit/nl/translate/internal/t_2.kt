package com.google.mlkit.nl.translate.internal

import android.util.Log

/**
 * Pigeon helpers under the name the wakelock_plus files use.
 */
object t_2 {
    /**
     * The Pigeon error reply: class name, text, and cause with stack trace.
     */
    @JvmStatic
    fun j(exception: Throwable): List<Any?> =
        listOf(
            exception.javaClass.simpleName,
            exception.toString(),
            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception),
        )
}
