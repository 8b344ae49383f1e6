// Stand-in for a library wrapper whose inner object p0 tag 6 creates (shrunk internal).
package wrapping

class Wrapper {
    inner class Inner
}
