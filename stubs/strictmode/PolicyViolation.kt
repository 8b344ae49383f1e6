// Stand-in for androidx.fragment's StrictMode Violation as named by the shrunk code.
package strictmode

open class PolicyViolation(message: String) : RuntimeException(message)
