/*
 * When run, notifies the presenter's lifecycle callback if one is set, then marks the view model
 * as loading and launches the full-HTML fetch for one interaction id.
 */
package app.inapp

import callbacks.MainThreadTask
import iam.FetchIamFullHtmlJob
import iam.IamViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.Logger
import state.FetchState

class FetchIamFullHtmlContinuation(
    private val presenter: InboxManager,
    private val interactionId: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val callback = presenter.lifecycleCallback
        // Without a callback this step is skipped, and the fetch still runs.
        if (callback != null) {
            presenter.buildInAppData()
            // The plugin's callback ignores the in-app data and posts its task to its handler
            (callback as com.pelveno.pelveno_plugin.b_2).a.c.post(MainThreadTask(14))
        }
        val typedPresenter = presenter.viewModel as IamViewModel
        Logger.info(IamViewModel.TAG, "fetchIamFullHtml(): ", "widgetId = [", interactionId, "]")
        // Set before launching, so the loading state comes before any work of the job.
        typedPresenter.fetchState.update(FetchState.Loading)
        // The new handle replaces any job already stored on the view model.
        typedPresenter.fetchJob = typedPresenter.scope.launch(
            block = FetchIamFullHtmlJob(typedPresenter, interactionId, null)
        )
    }
}
