// Stand-in for the push SDK's in-app message error.
package inapp

class InAppError(val description: String?)
