// Stand-in for the Facebook SDK's on-device event-prediction features (ML model, outside service): no features.
package eventprediction

import org.json.JSONObject

object FeatureExtractor {
    @JvmStatic fun extractFeatures(language: String, viewData: JSONObject): FloatArray? = null
    @JvmStatic fun buildTextFeature(buttonText: String, screenName: String, language: String): String = "$screenName | $buttonText, $language"
}
