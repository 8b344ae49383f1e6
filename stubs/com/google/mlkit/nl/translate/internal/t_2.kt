// Stand-in for a shrunk, merged static utility (translate.internal.t_2) that no artifact has.
package com.google.mlkit.nl.translate.internal

import kotlinx.coroutines.runBlocking

object t_2 {
    /** Runs the transaction lambda, blocking the calling thread. */
    @JvmStatic
    fun L(task: wa.c_2): Any? = runBlocking { task.run() }
}
