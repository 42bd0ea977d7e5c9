/*
 * Sends app-wide actions through AnalyticManager and times screen creation through
 * PerformanceManager. Each timing call builds a new Metric from the screen name and the
 * create-screen operation, so start and stop share no object, only the values passed in.
 */
package com.elberex.core.services.analytics

import javax.inject.Inject
import javax.inject.Singleton

/**
 * App-wide actions: drawer, screen creation time and the download service state.
 */
@Singleton
class CoreAnalyticService @Inject constructor(
    private val tracker: AnalyticManager,
    private val performanceManager: PerformanceManager
) {

    fun sendDrawerMenuClickNew() = tracker.sendAction(DRAWER_MENU_CLICK_NEW)

    /**
     * Times the creation of one screen; start and stop must get the same name.
     */
    fun startCreateScreenEvent(screenName: String) =
        performanceManager.startEvent(Metric(screenName, PerformanceConstants.OPERATION_CREATE_SCREEN))

    fun stopCreateScreenEvent(screenName: String) =
        performanceManager.stopEvent(Metric(screenName, PerformanceConstants.OPERATION_CREATE_SCREEN))

    /**
     * Uses the error's toString, which holds its class name and message, as the error attribute.
     */
    fun sendDownloadServiceInitError(error: Throwable) =
        tracker.sendAction(DOWNLOAD_SERVICE_INIT_ERROR, Attribute(ATTRIBUTE_ERROR, error.toString()))

    /**
     * A null name becomes the text "null", so the component attribute is always sent.
     */
    fun sendDownloadServiceDisconnected(componentName: String?) =
        tracker.sendAction(DOWNLOAD_SERVICE_DISCONNECTED, Attribute(ATTRIBUTE_COMPONENT, componentName.toString()))

    companion object {
        const val DRAWER_MENU_CLICK_NEW = "drawer_menu_click_new"
        const val DOWNLOAD_SERVICE_INIT_ERROR = "download_service_init_error"
        const val DOWNLOAD_SERVICE_DISCONNECTED = "download_service_disconnected"
        const val ATTRIBUTE_ERROR = "error"
        const val ATTRIBUTE_COMPONENT = "component"
    }
}
