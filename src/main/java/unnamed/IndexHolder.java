/*
 * Mutable holder for an int index that starts at -1 until a caller assigns it.
 */
package unnamed;

public final class IndexHolder {
    public int index = -1;
}
