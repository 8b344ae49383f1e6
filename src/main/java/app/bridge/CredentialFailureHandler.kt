/*
 * Turns a failed credential task into a typed credential exception and hands it, with the caller's
 * executor, callback and cancellation signal, to DigitalCredentialClientDispatcher.Runner. The
 * kind given at construction picks the operation. Kind 0 delegates to the credential provider,
 * kinds 1 and 2 map status codes from creating and getting restore credentials, and kind 3
 * forwards the raw exception. Any other kind, including the 4 set by the controller constructor,
 * maps digital-credential failures.
 */
package app.bridge

import android.os.CancellationSignal

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl

import app.bridge3.TaskRecord

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.identitycredentials.GetCredentialException
import com.google.android.gms.tasks.OnFailureListener

import conversion.CredentialExceptionMapper
import createerrors.CreateCredentialDomException
import createerrors.E2eeUnavailableException
import credentialutil.CredentialResponseTask
import credentialutil.DigitalCredentialClientDispatcher
import credentialutil.DigitalCredentialErrorCodes
import digital.GetDigitalCredentialController
import domerrors.DataError
import exceptions.CreateCredentialUnknownException
import exceptions.GetCredentialCancellationException
import exceptions.GetCredentialError
import exceptions.GetCredentialInterruptedException
import exceptions.GetCredentialUnknownException
import restorecreate.CredentialConstants
import restoreget.DigitalCredentialConstants
import text.Messages
import unnamed.CredentialControllers

import java.util.concurrent.Executor

import kotlin.jvm.internal.o0

class CredentialFailureHandler(
    @JvmField val signal: CancellationSignal,
    @JvmField val executor: Executor,
    @JvmField val callback: TaskRecord,
    @JvmField val kind: Int
) : OnFailureListener {

    /**
     * Builds a handler for getting digital credentials with kind 4; the controller itself is not
     * stored.
     */
    constructor(
        controller: GetDigitalCredentialController?,
        signal: CancellationSignal,
        executor: Executor,
        callback: TaskRecord
    ) : this(signal, executor, callback, 4)

    override fun onFailure(e: Exception) {
        when (kind) {
            0 -> CredentialProviderPlayServicesImpl.`$r8$lambda$Z8tlc7Lp2cNhbHTy0dCxp0FF7rQ`(signal, executor, callback, e)
            1 -> {
                val marker = CredentialConstants.marker
                val failure = o0<Any?>()
                // The unknown-reason exception is the default, and it stays in place for any
                // failure that is not an ApiException.
                failure.a = CreateCredentialUnknownException(Messages.withMessage(e,
                        StringBuilder("Create restore credential failed for unknown reason, failure: ")))
                if (e is ApiException) {
                    // Codes 40201 and 40202 keep the cause's message, and 40203 uses a fixed
                    // message about backup and screen lock. Any other code becomes an unknown
                    // failure that names the code, so 40204 yields a message ending in "status
                    // code: 40204".
                    when (e.statusCode) {
                        40201 -> failure.a = CreateCredentialUnknownException(Messages.withMessage(e,
                                StringBuilder("The restore credential internal service had a failure, failure: ")))
                        40202 -> failure.a = CreateCredentialDomException(DataError(),
                                Messages.withMessage(e,
                                StringBuilder("The request did not match the fido spec, failure: ")))
                        40203 -> failure.a = E2eeUnavailableException("E2ee is not available on the device. Check whether the backup and screen lock are enabled.")
                        else -> failure.a = CreateCredentialUnknownException("The restore credential service failed with unsupported status code, failure: "
                                + e.message + ", status code: " + e.statusCode)
                    }
                }
                DigitalCredentialClientDispatcher.Runner.runUnlessCanceled(signal, CallbackErrorTask(executor, callback, failure, 1))
            }
            2 -> {
                val marker = DigitalCredentialConstants.marker
                val failure = o0<Any?>()
                failure.a = GetCredentialUnknownException(Messages.withMessage(e,
                        StringBuilder("Get restore credential failed for unknown reason, failure: ")))
                if (e is ApiException) {
                    // Only 40201 gets its own message here; unlike the create path, every other
                    // status code becomes an unknown failure that names the code.
                    if (e.statusCode == 40201) {
                        failure.a = GetCredentialUnknownException(Messages.withMessage(e,
                                StringBuilder("The restore credential internal service had a failure, failure: ")))
                    } else {
                        failure.a = GetCredentialUnknownException("The restore credential service failed with unsupported status code, failure: "
                                + e.message + ", status code: " + e.statusCode)
                    }
                }
                DigitalCredentialClientDispatcher.Runner.runUnlessCanceled(signal, CallbackErrorTask(executor, callback, failure, 2))
            }
            3 -> {
                val marker = CredentialControllers.ClearStateController.marker
                // Passes the exception on unchanged, without mapping it to a credential error.
                DigitalCredentialClientDispatcher.Runner.runUnlessCanceled(signal, CallbackExceptionTask(executor, callback, e, 3))
            }
            else -> {
                val marker = GetDigitalCredentialController.marker
                val failure: GetCredentialError
                // A GetCredentialException maps by its type and message. For an ApiException,
                // status 16 becomes a cancellation, codes in retryableCodes become interrupted,
                // and any other code becomes unknown. Any other exception is also unknown. For
                // example, an ApiException with status 16 yields
                // GetCredentialCancellationException carrying the cause's message.
                if (e is GetCredentialException) {
                    failure = CredentialExceptionMapper.fromType(e.type, e.message)
                } else if (e is ApiException) {
                    val statusCode = e.statusCode
                    if (statusCode == 16) {
                        failure = GetCredentialCancellationException(e.message)
                    } else {
                        failure = if (DigitalCredentialErrorCodes.retryableCodes.contains(statusCode))
                            GetCredentialInterruptedException(e.message)
                        else
                            GetCredentialUnknownException("Get digital credential failed, failure: " + e)
                    }
                } else {
                    failure = GetCredentialUnknownException("Get digital credential failed, failure: " + e)
                }
                // Unlike kinds 1 to 3, this path delivers the failure through
                // CredentialResponseTask.
                DigitalCredentialClientDispatcher.Runner.runUnlessCanceled(signal, CredentialResponseTask(executor, callback, failure, 1))
            }
        }
    }
}
