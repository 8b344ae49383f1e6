// Stand-in for the Facebook SDK's reflective billing client (product API).
package billing

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class ProductBillingClient(val listenerClass: Class<*>, val clientClass: Class<*>, val queryMethod: Method, val client: Any?, private val params: (ReflectionUtils.ProductType, List<String>) -> Any?) {
    fun buildParams(type: ReflectionUtils.ProductType, ids: List<String>): Any? = params(type, ids)
    inner class ResponseListener(val callbacks: Array<Any?>) : InvocationHandler {
        // Ignores args, whose product details the SDK's listener reads.
        override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? { (callbacks[0] as? Runnable)?.run(); return null }
    }
}
