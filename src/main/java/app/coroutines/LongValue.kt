/*
 * Holds one immutable Long so it can be passed wherever an AdConfig2 is expected.
 */
package app.coroutines

public class LongValue(public val value: Long) : AdConfig2
