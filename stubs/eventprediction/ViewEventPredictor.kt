// Stand-in for the Facebook SDK's view event predictor (analytics, outside service).
package eventprediction

class ViewEventPredictor(val screenName: String) {
    companion object {
        @JvmStatic fun handlePrediction(label: String, buttonText: String, features: FloatArray) {}
    }
}
