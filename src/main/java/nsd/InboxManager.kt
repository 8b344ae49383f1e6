package nsd

/**
 * NSD registrations held by tag; a registration that failed or was renamed is released here.
 */
object InboxManager {
    private val registrations = HashMap<String?, Any?>()

    @Synchronized
    fun unregister(tag: String?) {
        registrations.remove(tag)
    }
}
