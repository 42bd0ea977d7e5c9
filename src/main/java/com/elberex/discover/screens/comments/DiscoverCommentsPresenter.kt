/*
 * Comments presenter that keeps the shared send handling and then logs a send-comment analytics
 * event.
 */
package com.elberex.discover.screens.comments

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.comments.CommentsPresenter
import com.elberex.discover.services.DiscoverAnalyticService

class DiscoverCommentsPresenter : CommentsPresenter() {

    private val analyticService = BaseApp.getApplication().assembly.getInstance(DiscoverAnalyticService::class.java)

    override fun onSendClick(message: String) {
        super.onSendClick(message)
        // Fires after the base handling returns, once per click.
        analyticService.sendSendCommentsEvent()
    }

}
