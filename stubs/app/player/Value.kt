// Stand-in for a shrunk media3 listener value (no members are called).
package app.player

class Value
