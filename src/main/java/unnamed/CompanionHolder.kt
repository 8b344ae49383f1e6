/*
 * Declares a class whose only member is an empty companion object.
 */
package unnamed

class CompanionHolder {

    companion object {
    }
}
