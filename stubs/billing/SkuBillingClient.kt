// Stand-in for the Facebook SDK's reflective billing client (SKU API).
package billing

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class SkuBillingClient(val listenerClass: Class<*>, val clientClass: Class<*>, val queryMethod: Method, val client: Any?, val paramsFactory: ParamsFactory) {
    fun interface ParamsFactory { fun build(type: ReflectionUtils.ProductType, ids: List<String>): Any? }
    inner class ResponseListener(val onDone: Runnable) : InvocationHandler {
        /**
         * Ignores args, whose SKU details the SDK's listener reads.
         */
        override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? { onDone.run(); return null }
    }
}
