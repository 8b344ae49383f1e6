// Stand-in for the Facebook SDK's in-app-purchase reflection helper (billing via reflection; answers nothing here).
package billing

import java.lang.reflect.Method

object ReflectionUtils {
    enum class ProductType { INAPP, SUBS }
    @JvmStatic fun invoke(clazz: Class<*>, method: Method, client: Any?, vararg args: Any?): Any? = method.invoke(client, *args)
}
