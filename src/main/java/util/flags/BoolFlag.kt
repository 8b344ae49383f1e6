/*
 * A two-valued flag. fromString accepts only the exact names "TRUE" or "FALSE", case-sensitively,
 * and returns null for anything else.
 */
package util.flags

enum class BoolFlag {

    TRUE,
    FALSE;

    companion object {

        fun fromString(
            value: String?,
        ) = when {
            (value == TRUE.toString()) -> TRUE
            (value == FALSE.toString()) -> FALSE
            else -> null
        }
    }
}
