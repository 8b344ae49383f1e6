// Stand-in for a library failure listener under a renamed name.
package listeners

interface Listener {
    fun onFailure(info: Exception)
}
