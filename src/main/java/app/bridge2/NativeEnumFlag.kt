package app.bridge2

/** Flag codes of the plugin's messages; the tree names none of its values. */
enum class NativeEnumFlag(val raw: Int);
