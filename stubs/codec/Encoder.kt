// Stand-in for the record plugin's audio encoder (plugin missing).
package codec

interface Encoder {
    fun start()
    fun encode(bytes: ByteArray)
}
