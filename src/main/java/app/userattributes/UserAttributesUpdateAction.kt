package app.userattributes

import app.session.SessionController
import inapp.sending.AttributesService
import inapp.sending.SessionService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import so.UserAttributes
import app.recommend.UserStorage
import app.lifecycle.SegmentService
import app.lifecycle.SegmentServiceImpl
import xn.ServiceLocator

class UserAttributesUpdateAction(
    private val serviceLocator: ServiceLocator,
    private val ioDispatcher: CoroutineDispatcher,
) {

    val attributesChannel =
        Channel<Pair<String, UserAttributes?>>(
            Channel.UNLIMITED,
            onUndeliveredElement = UserAttributesOverflowHandler
        )
    val segmentsChannel =
        Channel<Unit>(Channel.UNLIMITED, onUndeliveredElement = UserSegmentsOverflowHandler)
    private val mutex = Mutex()

    /**
     * Initialization is not synchronized, but processUpdate first touches these while holding the
     * mutex.
     */
    private val attributesService: AttributesService by lazy(LazyThreadSafetyMode.NONE) {
        serviceLocator.attributesService.get() as AttributesService
    }
    private val segmentService: SegmentService by lazy(LazyThreadSafetyMode.NONE) {
        serviceLocator.segmentService.get() as SegmentService
    }
    private val sessionService: SessionService by lazy(LazyThreadSafetyMode.NONE) {
        serviceLocator.sessionService.get() as SessionService
    }

    /**
     * Processes an update to a user's attributes.
     *
     * @param externalUserId The ID of the user whose attributes are being updated.
     * @param userAttributes The new [UserAttributes] to set for the user, may be null.
     */
    suspend fun processUpdate(externalUserId: String, userAttributes: UserAttributes?) {
        // Updates run one at a time, so a token reset and the update that follows never interleave
        // with another update.
        mutex.lock(owner = null)
        // The finally block releases the lock even if the update throws or is cancelled.
        try {
            if ((attributesService.storage as UserStorage).data.user.token != null) {
                // a user token is stored - stop the session and reset state before the update
                SessionController.getInstance().stop()
                // The session is stopped before this block and restarted after it, so the reset
                // and update happen while no session is running.
                withContext(ioDispatcher) {
                    (segmentService as SegmentServiceImpl).reset()
                    attributesService.setToken(null)
                    attributesService.update(externalUserId, userAttributes)
                }
                SessionController.getInstance().start()
            } else {
                withContext(ioDispatcher) {
                    attributesService.update(
                        externalUserId,
                        userAttributes
                    )
                }
            }
            // Segments are refreshed only for an active session; the channel is unlimited, so this
            // send does not suspend.
            if (SessionController.getInstance().isActive.get()) {
                segmentsChannel.send(Unit)
            }
        } finally {
            mutex.unlock(owner = null)
        }
    }

    /**
     * Validates the market ID, if present, and queues the attributes update.
     *
     * @param externalUserId The ID of the user whose attributes are being updated.
     * @param userAttributes The attributes to update the user with.
     */
    fun updateAttributes(externalUserId: String, userAttributes: UserAttributes?) {
        // Validation runs in the caller before queuing, so an invalid marketId is never queued.
        // For example, "eu-1" passes, while "eu 1" or a 65-character id throws. A null attributes,
        // segment or marketId skips the check.
        userAttributes?.segment?.let { segment ->
            segment.marketId?.let { marketId ->
                val allowedSymbolList = listOf('-', '_')
                val isValid =
                    marketId.all { it.isDigit() || it.isLetter() || allowedSymbolList.contains(it) } && marketId.length <= 64
                if (!isValid) {
                    throw IllegalArgumentException(
                        "Invalid marketId, max length must be less than 64, allowed symbols: latin characters, digits, '-', '_' "
                    )
                }
            }
        }
        // The result is ignored; an unlimited channel refuses an element only once it is closed.
        attributesChannel.trySend(externalUserId to userAttributes)
    }

    companion object {
        const val NO_VALUE = 0
    }
}
