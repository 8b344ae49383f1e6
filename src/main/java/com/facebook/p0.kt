package com.facebook

import unnamed.UrlValidator

/** Merged Runnable; tag 2 is the sponsored-agent session timeout (AdInteractionTracker): a session whose screen never came up ends. */
class p0(private val token: Long, private val tag: Int) : Runnable {
    override fun run() {
        when (tag) {
            2 -> if (UrlValidator.presentedSessionToken.get() != token) UrlValidator.endSession(token)
        }
    }
}
