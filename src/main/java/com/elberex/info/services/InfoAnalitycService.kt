/*
 * Records analytics for the info module through three services fetched from the application
 * assembly. AnalyticManager receives user actions. TimeLogger times category and material loading,
 * with results written to the debug log. PerformanceManager records per-screen load metrics.
 * Timing for one event name has to go start, optional checkpoints, then end, and a performance
 * stop must use the same class name as its start. Action names and content types live in the
 * companion object.
 */
package com.elberex.info.services

import android.util.Log
import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.Attribute
import com.elberex.core.services.analytics.Metric
import com.elberex.core.services.analytics.PerformanceManager
import com.elberex.core.services.repository.Source
import com.elberex.core.utils.TimeLogger
import javax.inject.Singleton

@Singleton
class InfoAnalitycService {

    /**
     * Fetched eagerly when the singleton is built, so the assembly must be ready by then;
     * performanceManager is fetched on first use instead.
     */
    private val tracker: AnalyticManager = BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)
    private val timeLogger: TimeLogger = BaseApp.getApplication().assembly.getInstance(TimeLogger::class.java)
    private val performanceManager by lazy { BaseApp.getApplication().assembly.getInstance(PerformanceManager::class.java) }

    fun sendDocumentStartLearnEvent(documentId: Int, documentName: String?) {
        // Combines the id and the name, so 42 and "Manual" give "[42] Manual"; a null name is
        // formatted as "null".
        val documentDescription = String.format("[%d] %s", documentId, documentName)
        tracker.sendAction("started_learning_content",
                Attribute("content_name", documentDescription),
                Attribute("content_type", InfoAnalytic.START_DOCUMENT))
    }

    /**
     * Uses the same action name as the document event; only content_type tells HTML apart from
     * documents, and the bracketed id here is a category id.
     */
    fun sendHtmlStartLearnEvent(categoryId: Int, htmlName: String?) {
        val htmlDescription = String.format("[%d] %s", categoryId, htmlName)
        tracker.sendAction("started_learning_content",
                Attribute("content_name", htmlDescription),
                Attribute("content_type", InfoAnalytic.START_HTML))
    }

    fun sendInfoModuleOpenEvent() {
        tracker.sendAction(InfoAnalytic.OPEN_INFO_MODULE)
    }


    fun sendMaterialOpenEvent() {
        tracker.sendAction(InfoAnalytic.OPEN_MATERIAL_BTN)
    }

    fun sendInfoMaterialOpenEvent() {
        tracker.sendAction(InfoAnalytic.OPEN_INFO_MATERIAL_BTN)
    }

    fun sendInteractiveCatalogOpenEvent() {
        tracker.sendAction(OPEN_INTERACTIVE_CATALOG_BTN)
    }

    fun sendCatalogDownloadEvent() {
        tracker.sendAction(DOWNLOAD_CATALOG_BTN)
    }

    fun sendCatalogDeleteEvent() {
        tracker.sendAction(DELETE_CATALOG_BTN)
    }

    fun sendBtnSearchEvent() {
        tracker.sendAction(SEARCH_BTN)
    }

    fun sendAddToFavoriteEvent() {
        tracker.sendAction(ADD_TO_FAVORITE_BTN)
    }

    fun sendDownloadAllMaterialsEvent() {
        tracker.sendAction(DOWNLOAD_ALL_MATERIALS_BTN)
    }

    fun sendDownloadMaterialEvent() {
        tracker.sendAction(DOWNLOAD_MATERIAL_BTN)
    }

    fun sendDeleteAllMaterialsEvent() {
        tracker.sendAction(DELETE_ALL_MATERIALS_BTN)
    }

    fun sendDeleteMaterialEvent() {
        tracker.sendAction(DELETE_MATERIAL_BTN)
    }

    fun sendCancelDownloadMaterialEvent() {
        tracker.sendAction(CANCEL_DOWNLOAD_MATERIAL_BTN)
    }

    fun startCategoriesLoadEvent() {
        timeLogger.startEvent(TIME_LOAD_CATEGORIES_EVENT)
    }

    fun checkpointCategoriesLoadEvent(source: String) {
        // The message is built before Log.d is called, so the checkpoint is taken and its returned
        // value logged even if debug output is filtered out.
        Log.d("TIME LOGGER"," Load categories from $source: ${timeLogger.checkPointEvent(TIME_LOAD_CATEGORIES_EVENT)} ms")
    }

    fun endCategoriesLoadEvent() {
        // A final checkpoint is taken before the total is read, and the value returned by that
        // checkpoint is discarded.
        timeLogger.checkPointEvent(TIME_LOAD_CATEGORIES_EVENT)
        val time = timeLogger.getTimeTotal(TIME_LOAD_CATEGORIES_EVENT)
        Log.d("TIME LOGGER","Load categories end: $time ms")
    }

    fun startMaterialsLoadEvent() {
        timeLogger.startEvent(TIME_LOAD_MATERIALS_EVENT)
    }

    fun checkpointMaterialsLoadEvent(source: String) {
        Log.d("TIME LOGGER","Load materials from $source: ${timeLogger.checkPointEvent(TIME_LOAD_MATERIALS_EVENT)} ms")
    }

    fun endMaterialsLoadEvent() {
        // Follows the same end sequence as endCategoriesLoadEvent, for the materials timer.
        timeLogger.checkPointEvent(TIME_LOAD_MATERIALS_EVENT)
        Log.d("TIME LOGGER"," Load materials end: ${timeLogger.getTimeTotal(TIME_LOAD_MATERIALS_EVENT)} ms")
    }

    fun sendCatalogDownloadImmediatelyEvent() {
        tracker.sendAction(DOWNLOAD_CATALOG_IMMEDIATELY_BTN)
    }

    fun startLoadContentScreenEvent(className: String) {
        // Start and stop each build a fresh Metric from the class name plus a fixed metric name,
        // so stop must be called with the same className as start.
        performanceManager.startEvent(Metric(className, "load_content"))
    }

    fun stopLoadContentScreenEvent(className: String) {
        performanceManager.stopEvent(Metric(className, "load_content"))
    }

    fun startFirstLoadScreenEvent(className: String) {
        performanceManager.startEvent(Metric(className, "first_load"))
    }

    fun stopFirstLoadScreenEvent(className: String, source: Source) {
        // The load source is attached as an extra "first_load" value, so Source.NETWORK sends
        // "network".
        performanceManager.stopEvent(Metric(className, "first_load"), "first_load" to getPerformanceSource(source))
    }

    fun startSecondLoadScreenEvent(className: String) {
        performanceManager.startEvent(Metric(className, "second_load"))
    }

    fun stopSecondLoadScreenEvent(className: String) {
        performanceManager.stopEvent(Metric(className, "second_load"))
    }

    /**
     * Maps the three known sources to lowercase labels, and any other Source value gives an empty
     * string.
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
     * Named InfoAnalytic, so these constants are reachable unqualified inside the class and also
     * as InfoAnalytic.X.
     */
    companion object InfoAnalytic {
        const val OPEN_INFO_MODULE = "info_module_open"

        const val OPEN_MATERIAL_BTN = "info_material_open_btn"

        const val OPEN_INFO_MATERIAL_BTN = "info_material_document_open_btn"

        const val OPEN_INTERACTIVE_CATALOG_BTN = "info_interact_catalog_open_btn"
        const val DOWNLOAD_CATALOG_BTN = "info_catalog_download_btn"
        const val DELETE_CATALOG_BTN = "info_catalog_delete_btn"

        const val SEARCH_BTN = "info_search_btn"
        const val ADD_TO_FAVORITE_BTN = "info_add_to_favorite_btn"
        const val DOWNLOAD_ALL_MATERIALS_BTN = "info_all_materials_download_btn"
        const val DOWNLOAD_MATERIAL_BTN = "info_material_download_btn"
        const val DELETE_ALL_MATERIALS_BTN = "info_all_materials_delete_btn"
        const val DELETE_MATERIAL_BTN = "info_material_delete_btn"
        const val CANCEL_DOWNLOAD_MATERIAL_BTN = "info_canceling_material_downloading_btn"

        /**
         * These two are TimeLogger keys rather than tracker action names.
         */
        const val TIME_LOAD_CATEGORIES_EVENT = "info_load_time_categories"
        const val TIME_LOAD_MATERIALS_EVENT = "info_load_time_materials"
        const val DOWNLOAD_CATALOG_IMMEDIATELY_BTN = "downloads_download_first_btn"


        /**
         * Values for the content_type attribute of the started_learning_content action.
         */
        const val START_DOCUMENT = "documents_document"
        const val START_HTML = "documents_html"
    }
}
