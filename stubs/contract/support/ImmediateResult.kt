// Stand-in for androidx.activity's ActivityResultContract.SynchronousResult.
package contract.support

class ImmediateResult(val value: Any?)
