// Stand-in for a Compose shader brush with its cached size (shrunk internal).
package brushes

import android.graphics.Shader

class Brush(val size: SizeState, val shaderBrush: ShaderBrush) {
    class PackedSize(val packedValue: Long)
    class SizeState(var value: PackedSize?)
    fun interface ShaderBrush { fun createShader_uvyYCjk(size: Long): Shader }
}
