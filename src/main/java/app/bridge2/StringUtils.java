/*
 * Trims surrounding whitespace and returns the trimmed string, or null when the input is null,
 * empty or only whitespace.
 */
package app.bridge2;

import kotlin.text.StringsKt;

public final class StringUtils {
    public static final StringUtils INSTANCE = new StringUtils();

    private StringUtils() {
    }

    public static String trimToNull(String str) {
        String string;
        // For example, "  ab " gives "ab", and "   " gives null.
        if (str == null || (string = StringsKt.trim(str).toString()) == null || string.length() <= 0) {
            return null;
        }
        return string;
    }
}
