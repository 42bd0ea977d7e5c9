/*
 * Runs when a SCORM component is opened from the program details. It sends open and start events
 * to the presenter's tracker, builds a web link, and starts the SCORM screen. It also passes
 * analytics data and a callback that records SCORM statistics for this component id.
 */
package com.elberex.learningprograms.screens.details

class LearningProgramDetailsPresenterOnComponentClickClosure8x1x1(
    private val presenter: LearningProgramDetailsPresenter,
    private val materialId: Int?,
    private val title: String,
    private val programId: Int?,
    private val programName: String?,
    private val type: String,
    private val url: String,
    private val data: String,
    private val mobileIncompatibility: Boolean,
    private val id: Int
) : () -> Unit {

    override fun invoke() {
        presenter.tracker.sendScormOpenEvent()
        presenter.tracker.sendScormStartEvent(materialId, title, programId, programName)
        // The link is built only when both ids are known; otherwise the screen gets an empty link.
        val link = if (materialId != null && programId != null) {
            presenter.getWebLinkToMaterial(programId, materialId, type)
        } else ""
        presenter.router.startScormScreen(
            title,
            url,
            data,
            mobileIncompatibility,
            link,
            // Analytics parameters for the opened SCORM content
            mapOf(
                "content_id" to (materialId ?: -1),
                "content_name" to title,
                "parent_id" to (programId ?: -1),
                "parent_name" to (programName ?: "")
            ),
            { presenter.interactor.addScormStatistic(id, it) }
        )
    }
}
