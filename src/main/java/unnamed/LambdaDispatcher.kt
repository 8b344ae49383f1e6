/*
 * Wraps a one-argument lambda, and lambdaNum chooses how invoke casts the argument and passes it
 * on; modes 0 and 4 return Unit, the others return the call's result.
 */
package unnamed

import co.fentenor.geniechat.LiveTextTranslationActivity
import io.flutter.plugins.googlesignin.GoogleSignInPlugin
import io.flutter.plugins.quickactions.ResultCompat
import kk.RemoteModel

class LambdaDispatcher(
    private val lambdaNum : Int,
    private val lambda: (Any?)->Any?,
) : (Any?)->Any? {

    /**
     * The activity argument is not stored; this constructor always selects mode 4.
     */
    constructor(lambda: (Any?) -> Any?, activity: LiveTextTranslationActivity) : this(4, lambda)

    override fun invoke(arg: Any?): Any? {
        val lambda = this.lambda
        when(lambdaNum) {
            0 -> {
                val trackerDone = arg as (() -> Unit)
                // pending is set here, before the lambda is handed to post rather than run
                // directly.
                TrackerCoordinator.pending = true
                TrackerCoordinator.post { lambda(trackerDone) }
            }
            1 -> {
                return GoogleSignInPlugin.Delegate.b(lambda, arg as Void?)
            }
            2 -> {
                return GoogleSignInPlugin.Delegate.g(lambda, arg as Void?)
            }
            3 -> {
                return ResultCompat.Companion.a(lambda, arg as Result<*>)
            }
            4 -> {
                // LinkedHashSet keeps first-seen order and drops duplicate codes; "en" is added
                // last unless already present, so models with codes fr and en give [fr, en].
                val languages = LinkedHashSet<Any?>()
                for (model in arg as Set<RemoteModel>) {
                    languages.add(LiveTextTranslationActivity.toLanguageCode(model.language))
                }
                languages.add("en")
                (lambda)(languages)
            }
            else -> {
                val result = lambda(arg as t2.m_2) as t2.i_2
                synchronized(t2.p_2.c) {
                    t2.p_2.d = t2.p_2.d.g(result.g())
                }
                return result
            }
        }
        return Unit
    }


}
