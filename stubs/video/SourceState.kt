// Stand-in for CameraX video's VideoOutput.SourceState.
package video

enum class SourceState { ACTIVE_STREAMING, ACTIVE_NON_STREAMING, INACTIVE }
