/*
 * Suspends the caller until messageHub.awaitSession returns.
 */
package app.session

suspend fun SessionController.awaitSession() {
    messageHub.awaitSession()
}
