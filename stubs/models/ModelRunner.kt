// Stand-in for the Facebook SDK's on-device model runner (ML model, outside service): no prediction.
package models

object ModelRunner {
    enum class Task { MTML_APP_EVENT_PREDICTION }
    @JvmStatic fun predict(task: Task, texts: Array<FloatArray>, dense: Array<String>): Array<String>? = null
}
