/*
 * Shared regexes for a lowercase identifier that starts with a letter, such as ad_slot2, and for
 * exactly eight lowercase hex digits.
 */
package unnamed;

import kotlin.text.Regex;

public abstract class RegexPatterns {

    public static final Regex identifierRegex = new Regex("[a-z][a-z0-9_]*");

    public static final Regex defaultIdRegex = new Regex("[0-9a-f]{8}");
}
