/*
 * Declares an empty class whose only member is an empty companion object.
 */
package app.dispatch2

class Shared {
    companion object
}
