// Stand-in for CameraX video's VideoRecordEvent.
package video

class RecorderEvent(val name: String)
