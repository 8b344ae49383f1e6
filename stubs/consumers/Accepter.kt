// Stand-in for a library consumer callback under a shrunk/renamed name (CameraX executor shutdown).
package consumers

interface Accepter {
    fun accept(value: Any?)
}
