// Stand-in for a shrunk media presenter (no members are called).
package app.media

class Presenter
