/*
 * Sends a batch of in-app messages through the repository's sendMessages, passing a mutable copy
 * and apply false.
 */
package inapp.sending

import com.pelveno.core.data.remote.model.iam.message.InAppMessage

suspend fun InAppMessageRepository.sendInAppMessages(
    messages: List<InAppMessage>,
) {
    sendMessages(
        messages = messages.toMutableList(),
        apply = false,
    )
}
