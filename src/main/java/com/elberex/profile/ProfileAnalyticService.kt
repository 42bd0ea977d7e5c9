/*
 * Reports user actions in downloads, settings, favorites and the dashboard widget as fixed action
 * names to an analytics manager. The manager is fetched once, when an instance is built, and each
 * method passes one constant from the companion object to its sendAction.
 */
package com.elberex.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import javax.inject.Singleton

@Singleton
class ProfileAnalyticService {

    /**
     * The lookup runs during construction, so the application and its assembly must already be
     * able to supply an AnalyticManager before this class is created.
     */
    private val tracker: AnalyticManager = BaseApp.getApplication().assembly.getInstance(
        AnalyticManager::class.java
    )

    /**
     * Each value is the exact action name sent, so renaming a value changes what is recorded.
     */
    companion object ProfileAnalytic {
        const val DOWNLOAD_LJ = "downloads_lj_download_btn"
        const val DELETE_LJ = "downloads_lj_delete_btn"
        const val DELETE_INFO_MATERIAL = "downloads_info_material_delete_btn"
        const val BIOMETRIC_ENABLE = "settings_biometric_login_enabled"
        const val BIOMETRIC_DISABLE = "settings_biometric_login_disabled"
        const val FAVORITE_DELETED =  "favorite_delete_btn"
        const val FAVORITE_TRANSITION_FROM_WIDGET =  "dashboard_favorite_material_btn"
        const val FAVORITE_LIST_FROM_WIDGET = "dashboard_favorite_name_btn"
        const val START_FAVORITE_LIST_FROM_BTN = "favorite_page_btn"
        const val SETTINGS_CHANGE_LANGUAGE_INTERFACE = "settings_change_language_interface"
        const val SETTINGS_CHANGE_LANGUAGE_CONTENT = "settings_change_language_content"
    }

    /**
     * Like every method below, this takes no arguments and returns nothing.
     */
    fun sendStartDownloadProgramEvent(){
        tracker.sendAction(DOWNLOAD_LJ)
    }

    fun sendDeleteProgramEvent(){
        tracker.sendAction(DELETE_LJ)
    }

    fun sendDeleteInfoMaterialEvent(){
        tracker.sendAction(DELETE_INFO_MATERIAL)
    }

    fun sendBiometricEnableEvent(){
        tracker.sendAction(BIOMETRIC_ENABLE)
    }

    fun sendBiometricDisableEvent(){
        tracker.sendAction(BIOMETRIC_DISABLE)
    }

    fun sendDeleteFromFavoriteEvent(){
        tracker.sendAction(FAVORITE_DELETED)
    }

    fun sendStartFavoriteMaterialFromWidgetEvent(){
        tracker.sendAction(FAVORITE_TRANSITION_FROM_WIDGET)
    }

    fun sendStartFavoriteListFromWidgetNameEvent(){
        tracker.sendAction(FAVORITE_LIST_FROM_WIDGET)
    }

    fun sendStartFavoriteScreenFromProfileBtnEvent(){
        tracker.sendAction(START_FAVORITE_LIST_FROM_BTN)
    }

    /**
     * Interface language and content language changes are recorded under separate names.
     */
    fun sendSettingsChangeLanguageInterfaceEvent(){
        tracker.sendAction(SETTINGS_CHANGE_LANGUAGE_INTERFACE)
    }

    fun sendSettingsChangeLanguageContentEvent(){
        tracker.sendAction(SETTINGS_CHANGE_LANGUAGE_CONTENT)
    }

}
