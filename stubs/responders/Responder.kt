// Stand-in for media3's ID3 frame predicate under a renamed name.
package responders

interface Responder {
    fun matchesTag(majorVersion: Int, id0: Int, id1: Int, id2: Int, id3: Int): Boolean
}
