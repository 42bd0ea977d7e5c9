/*
 * Sends the learning programs module's analytics through three managers taken from the
 * application's assembly: tracker for named actions with optional attributes, timeLogger for one
 * load-time stopwatch, and performanceManager for per-screen load metrics. Most methods send one
 * fixed action name and nothing else. The material start methods and the SCORM link methods all
 * pass through two private helpers, so every such event carries the same "[id] name" attributes
 * for content and parent. Time and performance calls come in start/stop (or start/checkpoint)
 * pairs tied by a shared key, so the start of each pair must come before its other half.
 */
package com.elberex.learningprograms.services

import android.util.Log
import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.Attribute
import com.elberex.core.services.analytics.Metric
import com.elberex.core.services.analytics.PerformanceManager
import com.elberex.core.services.repository.Source
import com.elberex.core.utils.TimeLogger
import javax.inject.Singleton

/**
 * Analytics of the learning programs module: button actions, "started learning" events with the
 * material and its program, load times and screen load metrics.
 */
@Singleton
class LearningProgramsAnalyitcService {

    /**
     * Resolved when the service is constructed, as is timeLogger, so the application's assembly
     * must already be built before the first instance is created.
     */
    private val tracker: AnalyticManager = BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)
    private val timeLogger: TimeLogger = BaseApp.getApplication().assembly.getInstance(TimeLogger::class.java)
    /**
     * Unlike the two fields above, this is resolved on the first screen-metric call, and the same
     * instance is used after that.
     */
    private val performanceManager by lazy { BaseApp.getApplication().assembly.getInstance(PerformanceManager::class.java) }

    /**
     * Each parameterless method here sends only its action name with no attributes; the name is
     * the whole event, so renaming a string splits the event's history in analytics.
     */
    fun sendOpenCommentsEvent() {
        tracker.sendAction("lp_comments_open_btn")
    }

    fun sendSendCommentEvent() {
        tracker.sendAction("lp_comment_send_btn")
    }

    fun sendFiltersChangeEvent() {
        tracker.sendAction("lp_filter_btn")
    }

    fun sendSortChangeEvent() {
        tracker.sendAction("lp_sort_btn")
    }

    fun sendTagMoreClickEvent() {
        tracker.sendAction("lp_tags_more_btn")
    }

    fun sendTagClickEvent() {
        tracker.sendAction("lp_tag_btn")
    }

    fun sendSearchTagClickEvent() {
        tracker.sendAction("lp_search_tag_btn")
    }

    fun sendProgramOpenEvent() {
        tracker.sendAction("lp_program_open_btn")
    }

    fun sendLearningProgramAddToFavoriteAction() {
        tracker.sendAction("lp_add_to_favorite_btn")
    }

    fun sendViewMoreClickEvent() {
        tracker.sendAction("lp_view_more_btn")
    }

    fun sendTagCancelEvent() {
        tracker.sendAction("lp_tag_cancel_btn")
    }

    fun sendSearchClickEvent() {
        tracker.sendAction("lp_search_btn")
    }

    fun sendVideoOpenEvent() {
        tracker.sendAction("lp_material_video_open_btn")
    }

    fun sendVideoQualityClickEvent() {
        tracker.sendAction("lp_video_quality_btn")
    }

    fun sendVideoPlayClickEvent() {
        tracker.sendAction("lp_video_play_btn")
    }

    fun sendDocumentOpenEvent() {
        tracker.sendAction("lp_material_document_open_btn")
    }

    fun sendLongreadChangePageEvent() {
        tracker.sendAction("lp_longread_change_page_btn")
    }

    fun sendLPEmptyQuestionsOrAnswersEvent() {
        tracker.sendAction("lp_test_empty_questions_or_answers")
    }

    fun sendUnsupportedMaterialTapEvent() {
        tracker.sendAction("lp_unsupported_material_tap")
    }

    fun sendTestOpenEvent() {
        tracker.sendAction("lp_material_test_open_btn")
    }

    fun sendTestIsCheckedAlertEvent() {
        tracker.sendAction("lp_test_is_checked_alert")
    }

    fun sendTestHardModeInterruptionEvent() {
        tracker.sendAction("lp_test_hard_mode_interruption")
    }

    fun sendTestDetailsClickEvent() {
        tracker.sendAction("lp_test_details_btn")
    }

    fun sendTestCloseEvent() {
        tracker.sendAction("lp_test_close_btn")
    }

    fun sendScormOpenEvent() {
        tracker.sendAction("lp_material_scorm_open_btn")
    }

    fun sendProgramDownloadImmediatelyEvent() {
        tracker.sendAction("downloads_download_first_btn")
    }

    fun sendProgramDownloadEvent() {
        tracker.sendAction("lp_program_download_btn")
    }

    fun sendProgramDescriptionClickEvent() {
        tracker.sendAction("lp_program_description_btn")
    }

    fun sendProgramDeleteEvent() {
        tracker.sendAction("lp_program_delete_btn")
    }

    fun sendPdfOpenEvent() {
        tracker.sendAction("lp_material_pdf_open_btn")
    }

    fun sendNotLikeAppToldBtnAction() {
        tracker.sendAction("rate_app_dislike_tell_btn")
    }

    fun sendNotLikeAppLaterBtnAction() {
        tracker.sendAction("rate_app_dislike_later_btn")
    }

    fun sendNewRatingWithCommentEvent() {
        tracker.sendAction("lp_new_rating_with_comment")
    }

    fun sendNewRatingNoCommentEvent() {
        tracker.sendAction("lp_new_rating_no_comment")
    }

    fun sendLongreadOpenEvent() {
        tracker.sendAction("lp_material_longread_open_btn")
    }

    fun sendLongreadFinishedEvent() {
        tracker.sendAction("lp_longread_finished")
    }

    fun sendLongreadCloseEvent() {
        tracker.sendAction("lp_longread_close_btn")
    }

    fun sendLinkOpenEvent() {
        tracker.sendAction("lp_material_link_open_btn")
    }

    fun sendLikeAppYesBtnAction() {
        tracker.sendAction("rate_app_like_yes_btn")
    }

    fun sendLikeAppNoBtnAction() {
        tracker.sendAction("rate_app_like_no_btn")
    }

    fun sendLPLoadNoSectionsEvent() {
        tracker.sendAction("lp_load_no_sections")
    }

    fun sendLPLoadNoQuestionsEvent() {
        tracker.sendAction("lp_load_no_questions")
    }

    fun sendHtmlOpenEvent() {
        tracker.sendAction("lp_material_html_open_btn")
    }

    fun sendChangeRatingEvent() {
        tracker.sendAction("lp_change_rating_btn")
    }

    fun sendAssessmentsAndReviewsOpenEvent() {
        tracker.sendAction("lp_assessments_and_reviews_open_btn")
    }

    fun sendAlertOpenUnavailableMaterialEvent() {
        tracker.sendAction("lp_unavailable_material_alert")
    }

    /**
     * Each material kind's start method differs only in the START_* constant it passes, which
     * becomes the content_type attribute of one shared "started_learning_content" action.
     */
    fun sendDocumentStartEvent(materialId: Int?, materialName: String?, programId: Int?, programName: String?) {
        sendStartLearnEvent(START_DOCUMENT, materialId, materialName, programId, programName)
    }

    fun sendHtmlStartEvent(materialId: Int?, materialName: String?, programId: Int?, programName: String?) {
        sendStartLearnEvent(START_HTML, materialId, materialName, programId, programName)
    }

    fun sendLinkStartEvent(materialId: Int?, materialName: String?, programId: Int?, programName: String?) {
        sendStartLearnEvent(START_LINK, materialId, materialName, programId, programName)
    }

    fun sendLongreadStartEvent(materialId: Int?, materialName: String?, programId: Int?, programName: String?) {
        sendStartLearnEvent(START_LONGREAD, materialId, materialName, programId, programName)
    }

    fun sendPdfStartEvent(materialId: Int?, materialName: String?, programId: Int?, programName: String?) {
        sendStartLearnEvent(START_PDF, materialId, materialName, programId, programName)
    }

    fun sendScormStartEvent(materialId: Int?, materialName: String?, programId: Int?, programName: String?) {
        sendStartLearnEvent(START_SCORM, materialId, materialName, programId, programName)
    }

    fun sendTestStartEvent(materialId: Int?, materialName: String?, programId: Int?, programName: String?) {
        sendStartLearnEvent(START_TEST, materialId, materialName, programId, programName)
    }

    fun sendVideoStartLearnEvent(materialId: Int?, materialName: String?, programId: Int?, programName: String?) {
        sendStartLearnEvent(START_VIDEO, materialId, materialName, programId, programName)
    }

    /**
     * An interaction of a video is started: the interaction stands where a material does, its
     * video material where a program does.
     */
    fun sendVideoStartLearnInteractionEvent(interactionId: Int?, interactionName: String?, materialId: Int?, materialName: String?) {
        sendStartLearnEvent(START_VIDEO_INTERACTION, interactionId, interactionName, materialId, materialName)
    }

    fun sendUnsupportedMaterialClickEvent(materialId: Int?, materialName: String?, programId: Int?, programName: String?) {
        sendStartLearnEvent(START_UNSUPPORTED, materialId, materialName, programId, programName)
    }

    /**
     * Sends the action name itself (not started_learning_content) with content and parent
     * attributes, but no content_type.
     */
    fun sendGetScormWebLinkBtnAction(materialId: Int?, materialName: String?, programId: Int?, programName: String?) {
        sendContentAction(GET_SCORM_WEB_LINK_BTN, materialId, materialName, programId, programName)
    }

    fun sendGetScormWebLinkBtnInDialogAction(materialId: Int?, materialName: String?, programId: Int?, programName: String?) {
        sendContentAction(GET_SCORM_WEB_LINK_IN_DIALOG_BTN, materialId, materialName, programId, programName)
    }

    /**
     * The message is sent as it is, as the "error" attribute.
     */
    fun sendErrorGetDataCompoundRepository(message: String) {
        tracker.sendAction(ERROR_GET_DATA, Attribute("error", message))
    }

    fun sendErrorLoadingPrograms(message: String) {
        tracker.sendAction(ERROR_LOADING_PROGRAMS, Attribute("error", message))
    }

    /**
     * How many items of one kind (component) came from one source after a load.
     */
    fun sendLPSectionRealCount(source: String, component: String, count: Int) {
        // Attribute values are strings, so the count is sent as its decimal text, e.g. 5 becomes
        // "5".
        tracker.sendAction(SECTION_REAL_COUNT,
            Attribute("source", source), Attribute("component", component), Attribute("count", count.toString()))
    }

    /**
     * How many items of one kind the update check found changed.
     */
    fun sendLPSectionUpdateCount(source: String, component: String, count: Int) {
        tracker.sendAction(SECTION_UPDATE_COUNT,
            Attribute("source", source), Attribute("component", component), Attribute("count", count.toString()))
    }

    /**
     * Starts the stopwatch under TIME_LOAD_PROGRAMS_EVENT; checkpointMaterialsLoadEvent reads it
     * with the same key, so call this one first.
     */
    fun startCategoriesLoadEvent() {
        timeLogger.startEvent(TIME_LOAD_PROGRAMS_EVENT)
    }

    /**
     * The checkpoint value only goes to logcat under the "TIME LOGGER" tag, labelled in ms;
     * nothing from it reaches tracker. It can be called once per source with the same key, e.g.
     * once after cache and once after network.
     */
    fun checkpointMaterialsLoadEvent(source: String) {
        Log.d("TIME LOGGER", "Load programs from $source: ${timeLogger.checkPointEvent(TIME_LOAD_PROGRAMS_EVENT)} ms")
    }

    /**
     * Start and stop build their Metric from the same class name and the same fixed name, so both
     * calls for a screen must pass the same className.
     */
    fun startLoadContentScreenEvent(className: String) {
        performanceManager.startEvent(Metric(className, "load_content"))
    }

    fun stopLoadContentScreenEvent(className: String) {
        performanceManager.stopEvent(Metric(className, "load_content"))
    }

    fun startFirstLoadScreenEvent(className: String) {
        performanceManager.startEvent(Metric(className, "first_load"))
    }

    /**
     * Only this stop adds an attribute: the pair "first_load" to the source's name, e.g.
     * Source.NETWORK gives "first_load" to "network".
     */
    fun stopFirstLoadScreenEvent(className: String, source: Source) {
        performanceManager.stopEvent(Metric(className, "first_load"), "first_load" to getPerformanceSource(source))
    }

    fun startSecondLoadScreenEvent(className: String) {
        performanceManager.startEvent(Metric(className, "second_load"))
    }

    fun stopSecondLoadScreenEvent(className: String) {
        performanceManager.stopEvent(Metric(className, "second_load"))
    }

    /**
     * Content name is "[material id] material name", the parent "[program id] program name".
     */
    private fun sendStartLearnEvent(type: String, materialId: Int?, materialName: String?, programId: Int?, programName: String?) {
        // String.format puts the id in brackets before the name: materialId 12 and materialName
        // "Intro" give "[12] Intro". The nullable values are formatted as well; a null for %d or
        // %s prints "null", so a missing id gives "[null] Intro".
        tracker.sendAction("started_learning_content",
            Attribute("content_name", String.format("[%d] %s", materialId, materialName)),
            Attribute("content_type", type),
            Attribute("parent_name", String.format("[%d] %s", programId, programName)))
    }

    /**
     * Same content_name and parent_name format as sendStartLearnEvent, under a caller-chosen
     * action name instead of started_learning_content.
     */
    private fun sendContentAction(action: String, materialId: Int?, materialName: String?, programId: Int?, programName: String?) {
        tracker.sendAction(action,
            Attribute("content_name", String.format("[%d] %s", materialId, materialName)),
            Attribute("parent_name", String.format("[%d] %s", programId, programName)))
    }

    /**
     * Turns the repository source into the lowercase text sent with the first_load metric; cache,
     * network and database each have their own string, and any other source falls to the else
     * branch.
     */
    private fun getPerformanceSource(source: Source): String {
        return when (source) {
            Source.CACHE -> "cache"
            Source.NETWORK -> "network"
            Source.DATABASE -> "database"
            else -> ""
        }
    }

    /**
     * Being the companion object, its constants can be reached through the service's class name
     * (e.g. LearningProgramsAnalyitcService.START_PDF), as well as through the name
     * LearningProgramsAnalytic.
     */
    companion object LearningProgramsAnalytic {
        /**
         * The START_* values are sent as the content_type attribute, not as action names.
         */
        const val START_DOCUMENT = "learning_programs_document"
        const val START_HTML = "learning_programs_html"
        const val START_LINK = "learning_programs_link"
        const val START_LONGREAD = "learning_programs_longread"
        const val START_PDF = "learning_programs_pdf"
        const val START_SCORM = "learning_programs_scorm"
        const val START_TEST = "learning_programs_test"
        const val START_VIDEO = "learning_programs_video"
        const val START_VIDEO_INTERACTION = "learning_programs_video_interaction"
        const val START_UNSUPPORTED = "learning_programs_unsupported"

        /**
         * These are action names passed to tracker, except the last, which is only the timeLogger
         * key.
         */
        const val GET_SCORM_WEB_LINK_BTN = "lp_scorm_get_web_link_btn"
        const val GET_SCORM_WEB_LINK_IN_DIALOG_BTN = "lp_scorm_get_web_link_in_dialog_btn"
        const val ERROR_GET_DATA = "lp_error_get_data"
        const val ERROR_LOADING_PROGRAMS = "lp_error_loading_programs"
        const val SECTION_REAL_COUNT = "lp_section_real_count"
        const val SECTION_UPDATE_COUNT = "lp_section_update_count"
        const val TIME_LOAD_PROGRAMS_EVENT = "lp_load_time_programs"
    }
}
