/*
 * Runs as a suspend function that takes the flow from its factory and hands it to j2_2.k, together
 * with a PigeonMessageHandler built around a new empty list and the stored handle.
 */
package app.coroutines

import bs.j2_2
import j2.s1_2
import yr.CoroutineScope

public class PageLoader(private val factory: ResponseSource, private val handle: s1_2) : suspend (CoroutineScope) -> Unit {
    public override suspend fun invoke(scope: CoroutineScope) {
        // The cast throws ClassCastException if the factory is not a CredentialResponse.
        val source = (factory as CredentialResponse).flow
        val list = ArrayList<InboxManager>()
        j2_2.k(source, PigeonMessageHandler(list, handle))
    }
}
