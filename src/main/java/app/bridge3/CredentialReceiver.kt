/*
 * Receives the framework credential manager's outcome and forwards it to a Jetpack
 * CredentialManagerCallback, translating between framework and androidx types. Errors are mapped
 * from their type string and message through CredentialMapper, and successful responses are
 * rebuilt from the credential's type and data bundle.
 */
package app.bridge3

import android.credentials.GetCredentialException
import android.credentials.GetCredentialResponse
import android.os.OutcomeReceiver
import android.util.Log
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import mapping.CredentialMapper

class CredentialReceiver(
    val callback: CredentialManagerCallback<androidx.credentials.GetCredentialResponse, androidx.credentials.exceptions.GetCredentialException>,
    val provider: CredentialProvider
) : OutcomeReceiver<Any?, Throwable> {
    override fun onError(error: Throwable) {
        // The cast assumes the framework GetCredentialException; any other Throwable throws
        // ClassCastException before the callback is told.
        val credentialException = error as GetCredentialException
        Log.i("CredManProvService", "GetCredentialResponse error returned from framework")
        val exceptionType = provider.javaClass
        val credentialError = CredentialMapper.toCredentialError(credentialException.type, credentialException.message)
        callback.onError(credentialError)
    }

    override fun onResult(result: Any?) {
        val result2 = result as GetCredentialResponse
        Log.i("CredManProvService", "GetCredentialResponse returned from framework")
        val response = provider.javaClass
        val credential = result2.credential
        val companion = CredentialResponse.CredentialCompanion
        val type = credential.type
        val data = credential.data
        companion.javaClass
        // The androidx credential is rebuilt from the framework credential's data Bundle and type
        // string, then wrapped in an androidx GetCredentialResponse.
        val credentialResponse = CredentialResponse.CredentialParser.fromData(data, type)
        val credentialResult = androidx.credentials.GetCredentialResponse(credentialResponse)
        callback.onResult(credentialResult)
    }
}
