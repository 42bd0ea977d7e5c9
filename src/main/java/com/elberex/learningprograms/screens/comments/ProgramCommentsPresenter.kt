/*
 * Adds analytics to the shared comments presenter: after the base behavior runs, it logs an open
 * event on view creation and a send event on each send click.
 */
package com.elberex.learningprograms.screens.comments

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.comments.CommentsPresenter
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService

class ProgramCommentsPresenter : CommentsPresenter() {

    override fun viewCreated() {
        super.viewCreated()
        tracker.sendOpenCommentsEvent()
    }

    override fun onSendClick(message: String) {
        super.onSendClick(message)
        tracker.sendSendCommentEvent()
    }

    private val tracker: LearningProgramsAnalyitcService by lazy {
        BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)
    }
}
