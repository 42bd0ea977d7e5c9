/*
 * Opens an HTML presentation in a main-dispatcher coroutine once the view is created. Only the
 * status "download" resolves content through the interactor on the IO dispatcher. Otherwise the
 * URL is used with its extension stripped. "/index.html" is appended, local file URLs go to
 * openUrlLocal, and then the callback runs. A null location leads to back().
 */
package com.elberex.core.screens.presentation.html

import com.elberex.core.screens.presentation.PresentationPresenter

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HtmlPresenter @Inject constructor() : PresentationPresenter<HtmlPresenter, HtmlAndroidView, HtmlInteractor, HtmlArguments>(), CoroutineScope {

    /**
     * The getter builds a new Job on each read, so launched coroutines share no common parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main +  Job()

    override fun viewCreated() {
        super.viewCreated()
        launch {
            view.fadeInProgress()
            val startUrl = if(arguments.status != "download")
                { arguments.url.substringBeforeLast(".")}
            else  {withContext(Dispatchers.IO) { try {
                interactor.getContentUri(arguments.url)
            } catch (e: Throwable) {
                view.showUnzipErrorToast()
                null
            }}}
            view.fadeOutProgress()
            if(startUrl != null) {
                if(arguments.status == "download" && startUrl.startsWith("file://"))
                    view.openUrlLocal("$startUrl/index.html")
                else
                    view.openUrl("$startUrl/index.html")
                arguments.callback()
            } else {
                back()
            }
        }
    }

}
