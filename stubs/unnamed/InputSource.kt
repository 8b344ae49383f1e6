// Stand-in for CameraX's encoder input source (its states).
package unnamed

class InputSource {
    enum class State { ACTIVE, INACTIVE }
}
