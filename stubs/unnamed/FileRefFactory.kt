// Stand-in for a file-reference registry: the paths in use, guarded by lock (shrunk internal).
package unnamed

object FileRefFactory {
    @JvmField val lock = Any()
    @JvmField val activePaths = HashSet<String>()
}
