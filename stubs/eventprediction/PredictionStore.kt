// Stand-in for the Facebook SDK's prediction cache (path id -> label).
package eventprediction

object PredictionStore {
    private val labels = HashMap<String, String>()
    @JvmStatic fun put(pathId: String, label: String) { synchronized(labels) { labels[pathId] = label } }
}
