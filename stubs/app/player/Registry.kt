// Stand-in for a shrunk registry of presenters.
package app.player

import app.media.Presenter

class Registry {
    @JvmField val presenters = ArrayList<Presenter>()

    fun register(presenter: Presenter) { presenters.add(presenter) }
}
