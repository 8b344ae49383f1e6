/*
 * Holds one track with insertion-ordered maps indexing tracks by id and by name.
 */
package audio.resample

internal class TrackState(val track: Track) {
	val tracksById = LinkedHashMap<String, Track>()
	/**
	 * Names can repeat, so each name maps to a list of tracks.
	 */
	val tracksByName = LinkedHashMap<String, MutableList<Track>>()
}
