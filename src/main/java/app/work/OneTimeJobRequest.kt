/*
 * Builds one-time work requests. The nested builder gathers the worker class, work spec and tags
 * through its parent builder, and build checks one forbidden combination before wrapping the
 * builder in a request.
 */
package app.work

import androidx.work.c_2
import com.google.mlkit.nl.translate.internal.t_2
import reflection.ClassReference

class OneTimeJobRequest(builder: Builder) :
    WorkRequest(builder.id, builder.workSpec, builder.tags) {

    class Builder : WorkRequest.Builder {

        constructor(workerClass: Class<out c_2>) : super(workerClass)

        override fun self(): WorkRequest.Builder = this

        override fun build(): WorkRequest {
            // Backoff criteria together with a device-idle constraint is rejected, so no request
            // is ever built with both.
            if (backoffCriteriaSet && workSpec.constraints.requiresDeviceIdle) {
                throw IllegalArgumentException("Cannot set backoff criteria on an idle mode job")
            }
            return OneTimeJobRequest(this)
        }

        /**
         * Converts the class reference through t_2.x and delegates to the Class-based constructor.
         */
        constructor(workerClass: ClassReference) : this(t_2.x(workerClass))
    }

    companion object
}
