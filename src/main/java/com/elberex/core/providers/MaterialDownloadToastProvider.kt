/*
 * Shows snackbars on a given view for download and deletion events, with message text taken from
 * string resources. The two download-added messages carry a go-to action that resolves
 * ProfileModuleLauncher from the application assembly only when tapped and then opens the
 * downloads screen. The unavailable-material message takes its action from the caller, and the
 * deletion messages have no action.
 */
package com.elberex.core.providers

import android.view.View

import com.elberex.core.app.BaseApp
import com.elberex.core.R
import com.elberex.core.SnackBarAction
import com.elberex.core.screens.profile.ProfileModuleLauncher
import com.elberex.core.snackBar
import com.elberex.core.string

class MaterialDownloadToastProvider {

    /**
     * The queued and the completed download messages differ only in their text resource and share
     * the same go-to-downloads action.
     */
    fun showAddedToDownloadsQueueToast(view: View) {
        view.snackBar(
            view.context.string(R.string.common_downloads_added_to_download_queue_alert),
            SnackBarAction(
                name = view.context.string(R.string.common_go_to_link_button),
                action = {
                    BaseApp.getApplication().assembly
                        .getInstance(ProfileModuleLauncher::class.java)
                        .startDownloadsScreen()
                })
        )
    }

    fun showAddedToDownloadsToast(view: View) {
        view.snackBar(
            view.context.string(R.string.common_downloads_added_to_downloads_alert),
            SnackBarAction(
                name = view.context.string(R.string.common_go_to_link_button),
                action = {
                    BaseApp.getApplication().assembly
                        .getInstance(ProfileModuleLauncher::class.java)
                        .startDownloadsScreen()
                })
        )
    }

    fun showMaterialUnavailableToast(view: View, action: SnackBarAction) {
        view.snackBar(
            view.context.string(R.string.common_downloads_material_unavailable_error),
            action
        )
    }

    fun showDownloadDeletedToast(view: View) {
        view.snackBar(view.context.string(R.string.common_deleted_alert))
    }

    /**
     * Joins the generic deleted text and the caller's description with one space, without
     * translating the description.
     */
    fun showDeletedSomeDataToast(view: View, deletedData: String) {
        view.snackBar(view.context.string(R.string.common_deleted_alert) + " " + deletedData)
    }
}
