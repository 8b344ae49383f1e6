// Stand-in for a config whose session is finished unless released (shrunk internal, p0 tag 22).
package unnamed

class AdConfig(val session: Session, var released: Boolean) {
    fun interface Session { fun finish() }
}
