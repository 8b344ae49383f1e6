/*
 * Sends one in-app message directly through the repository's api.
 */
package inapp.sending

import com.pelveno.core.data.remote.model.iam.message.InAppMessage

suspend fun InAppMessageRepository.sendInAppMessage(
    message: InAppMessage,
) {
    api.send(message)
}
