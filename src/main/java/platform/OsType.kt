package platform

/** Operating system of a device record. */
enum class OsType {
    ANDROID,
    IOS;

    companion object {
        /** The type named by value (case ignored), or null. */
        fun fromString(value: String?): OsType? = values().firstOrNull { it.name.equals(value, ignoreCase = true) }
    }
}
