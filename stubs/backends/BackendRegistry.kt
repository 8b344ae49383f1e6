// Stand-in for datatransport's backend registry (backends by name).
package backends

class BackendRegistry(private val backends: Map<String, Any>) {
    fun get(name: String): Any? = backends[name]
}
