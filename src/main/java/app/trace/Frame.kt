/*
 * A mutable stack-frame record that equals another frame when the line number, name and source
 * file all match, with a hash code built from the same three fields.
 */
package app.trace

class Frame(
    var name: String? = null,
    var sourceFile: String? = null,
    var lineNumber: Int = -1) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val frame: Frame? = other as? Frame
        if (frame == null) return false
        if (lineNumber != frame.lineNumber) return false
        if (name != frame.name) return false
        if (sourceFile != frame.sourceFile) return false
        return true
    }

    override fun hashCode(): Int {
        // Example: lineNumber 5 with null name and file gives 31*5=155, then 31*155=4805. The
        // fields are var, so a frame changed while stored as a hash key is no longer found.
        var result: Int = lineNumber
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (sourceFile?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Frame(name=$name, sourceFile=$sourceFile, lineNumber=$lineNumber)"
    }

}
