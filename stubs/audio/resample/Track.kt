// Stand-in for an audio track record (id and name).
package audio.resample

class Track(val id: String, val name: String)
