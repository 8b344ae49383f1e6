// Stand-in for CameraX's dynamic range value.
package camera

enum class ColorRange { SDR, HDR }
