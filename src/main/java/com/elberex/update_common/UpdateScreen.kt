/*
 * Builds the screen that pushes an app update, driving its views from the UpdateViewModel's flows.
 * onCreate inflates the layout, starts three collectors and then calls request(). The updateState
 * collector switches between a store-link button and an APK download with an animated progress
 * bar. Values from openLink are passed to the feature router, and errors open a retry dialog that
 * calls request() again. The view model lives in its own store, which is cleared when the screen
 * is destroyed.
 */
package com.elberex.update_common

import android.animation.ObjectAnimator
import android.app.Activity
import android.text.format.Formatter
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.core.app.BaseApp
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.gone
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.screens.Screen
import com.elberex.update_api.UpdateFeatureApi
import com.elberex.update_common.data.UpdateState
import com.elberex.update_common.viewmodel.UpdateViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class UpdateScreen : AndroidScreen() {

    /**
     * Holds the current error dialog so that showError can dismiss it before showing a new one.
     */
    private var dialog: AlertDialog? = null

    /**
     * Each dependency is fetched from the application assembly on first use, not when the screen
     * is built.
     */
    private val featureApi: UpdateFeatureApi by lazy {
        BaseApp.getApplication().getAssembly().getInstance(UpdateFeatureApi::class.java)
    }

    private val rateAppService: RateAppService by lazy {
        BaseApp.getApplication().getAssembly().getInstance(RateAppService::class.java)
    }

    private val networkDialog: NetworkDialogWrapper by lazy {
        BaseApp.getApplication().getAssembly().getInstance(NetworkDialogWrapper::class.java)
    }

    /**
     * Always false, so back navigation cannot leave this screen.
     */
    override fun canGoBack(): Boolean {
        return false
    }

    override fun onCreate() {
        super.onCreate()
        rateAppService.onNegativeEvent()
        val view = View.inflate(context, R.layout.screen_update, null)
        setView(view)

        val updateButton: View = getRoot().findViewById(R.id.update_button)
        val updateProgress: ProgressBar = getRoot().findViewById(R.id.update_progress)
        val progressText: TextView = getRoot().findViewById(R.id.progress_text)

        // The cast requires the screen's context to be an Activity, or it throws
        // ClassCastException.
        val router = featureApi.getRouter(context as Activity)

        // The bar runs from 0 to 1000 rather than 0 to 100, so the animation can move through
        // steps finer than one percent.
        updateProgress.max = ProgressScale * 100
        val progressAnimation =
            ObjectAnimator.ofInt(updateProgress, "progress", 0).setDuration(500)

        lifeCycleScope.launch {
            viewModel.updateState.collect {
                when (it) {
                    is UpdateState.Market -> {
                        // The button is shown only when the state carries a link.
                        it.link?.also { visible(updateButton) } ?: gone(updateButton)

                        // The click listener is set only once, by the first state that reaches
                        // this point, and later emissions keep it.
                        if (!updateButton.hasOnClickListeners()) {
                            updateButton.setOnClickListener {
                                viewModel.onUpdateClick()
                            }
                        }
                    }
                    is UpdateState.Apk -> {
                        it.link?.also { visible(updateButton) } ?: gone(updateButton)

                        if (!updateButton.hasOnClickListeners()) {
                            updateButton.setOnClickListener {
                                // For APK downloads, the click goes through the network-traffic
                                // dialog before onUpdateClick runs.
                                showNetworkTrafficDialog { viewModel.onUpdateClick() }
                            }
                        }

                        // A non-null progress means a download is running, so the button is
                        // swapped for the bar and its text.
                        it.progress?.also { percent ->
                            gone(updateButton)
                            visible(updateProgress)
                            visible(progressText)
                            // For example, 42 percent animates the bar to 420 of 1000 over 500 ms.
                            progressAnimation.setIntValues(percent * ProgressScale)
                            progressAnimation.start()

                            // Builds text such as "42% <from text> 12 MB", with the size formatted
                            // from it.size in bytes.
                            progressText.text =
                                "%s%% %s %s".format(
                                    percent,
                                    string(context, R.string.common_from_text),
                                    Formatter.formatShortFileSize(context, it.size),
                                )
                        } ?: run {
                            // With no progress, the button state follows the link again and the
                            // progress views are hidden.
                            it.link?.also { visible(updateButton) } ?: gone(updateButton)
                            gone(updateProgress)
                            gone(progressText)
                        }
                    }
                }
            }
        }

        // Only non-null openLink values reach the router.
        lifeCycleScope.launch {
            viewModel.openLink.filterNotNull().collect {
                router.startUpdate(it)
            }
        }

        lifeCycleScope.launch {
            viewModel.error.filterNotNull().collect {
                showError(it)
            }
        }

        // The request is made only after the three collectors have been launched.
        viewModel.request()
    }

    // The view model lives in its own store, cleared when the screen is destroyed.
    private val viewModel: UpdateViewModel by lazy {
        val viewModelStore = ViewModelStore()
        val viewModel = ViewModelProvider(viewModelStore, FeatherDiViewModelFactory()).get(UpdateViewModel::class.java)

        // The listener is registered on first access to the property, and on destroy it clears the
        // store so the view model is released.
        addLifecycleListener(object : Screen.LifecycleListener {
            override fun onDestroy() {
                super.onDestroy()
                viewModelStore.clear()
            }
        })

        return@lazy viewModel
    }

    private fun showError(error: Throwable) {
        dialog?.dismiss()
        // The dialog cannot be cancelled, so its only button, which retries the request, is the
        // way to close it.
        dialog = MaterialAlertDialogBuilder(context).setView(R.layout.item_dialog_update_error)
            .setPositiveButton(R.string.auth_alert_msg_try_again) { dialog, button ->
                viewModel.request()
            }.setCancelable(false).show()
    }

    private fun showNetworkTrafficDialog(listener: () -> Unit) {
        networkDialog.showNetworkDialog(
            context,
            R.string.auth_dialog_network_limited_message
        ) { dialog, which -> listener() }
    }

    companion object {
        /**
         * Multiplies a percent into bar units, and also sets the bar maximum at ProgressScale *
         * 100.
         */
        const val ProgressScale = 10
    }
}
