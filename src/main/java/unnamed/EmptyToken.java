/*
 * A final class with no fields, so every instance is interchangeable.
 */
package unnamed;

public final class EmptyToken {
}
