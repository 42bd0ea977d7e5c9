/*
 * Android view for the splash screen, driven by the presenter through plain commands. It forces
 * portrait on non-tablets and places the logo according to a string resource. It also shows the
 * logo and a circular load progress, plus a data-missing notice and several dialogs. The
 * config-error dialog sends both retry and cancel back to presenter.loadConfig(null). The
 * company-change and content-language dialogs report the user's choice through the callbacks
 * passed in.
 */
package com.elberex.authorization.screens.splash

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.elberex.authorization.R
import com.elberex.commonresources.views.ElberexCircleProgressTextView
import com.elberex.core.bind
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dialogs.SelectContentLocaleDialog
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.CommonVersionAndroidView
import com.elberex.core.services.Notifier
import com.elberex.core.string
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Locale

class SplashAndroidView : CommonVersionAndroidView<SplashPresenter>() {

    private val logoImageView: ImageView by bind(R.id.splash_image)
    private val progressCircleTextView: ElberexCircleProgressTextView by bind(R.id.progress_circle)
    /**
     * Looked up once, on first access, as the Boolean registered in the app assembly under the
     * IsTablet qualifier.
     */
    private val isTablet: Boolean by lazy { BaseApp.getApplication().getAssembly().getNamedInstance(Boolean::class.java, IsTablet::class.java) }

    override fun isForcePortrait(): Boolean {

        // A tablet keeps free rotation; any other device is locked to portrait.
        return !isTablet
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_splash
    }

    override fun getTitle(): Nothing? = null

    override fun bindView(view: View) {
        // When the resource equals the literal "center", the logo's bottom is also anchored to the
        // parent's bottom. Any other value leaves the layout's own constraints untouched.
        if(context.getString(R.string.authorization_logo) == "center"){
            (logoImageView.layoutParams as ConstraintLayout.LayoutParams).bottomToBottom = ConstraintSet.PARENT_ID
        }
    }


    fun messageSomeDataNotLoaded() {
        // With no context the view is detached, so the notice is silently skipped.
        if (context != null) {
            Notifier.notify(root,R.string.common_some_data_not_load_alert_text, Notifier.Length.LONG)
        }
    }

    fun fadeInLogoAndShowProgress() {
        // Only makes the logo visible; the progress circle is shown separately by
        // showCircleProgress.
        logoImageView.visibility = View.VISIBLE
    }

    fun showConfigLoadingError() {
        // No dialog is built for an activity that is already finishing.
        if (!activity.isFinishing) {
            MaterialAlertDialogBuilder(activity).apply {
                setMessage(R.string.common_internet_connect_error_alert_text)

                setPositiveButton(R.string.auth_alert_msg_try_again) { _, _ ->
                    presenter.loadConfig(null)
                }

                // Dismissing the dialog by back press or an outside tap retries too, so closing it
                // still starts a new config load.
                setOnCancelListener {
                    presenter.loadConfig(null)
                }

            }.show()
        }
    }

    fun hideCircleProgress() {
        progressCircleTextView.visibility = View.GONE
    }

    fun showCircleProgress() {
        progressCircleTextView.visibility = View.VISIBLE
        // Resetting to 0 makes a repeated show start empty instead of from the last progress
        // value.
        progressCircleTextView.setProgress(0)
    }


    fun setLoadProgress(progress: Int) {
        // Animates from the current value to the new one rather than jumping.
        progressCircleTextView.setProgressAnimated(progress)
    }

    fun showChangeCompanyDialog(func: (Boolean) -> Unit) {
        // The dialog cannot be cancelled, so it closes only through one of its two buttons. Each
        // button reports its choice to func, true for OK and false for cancel.
        MaterialAlertDialogBuilder(context)
                .setMessage(R.string.common_want_to_logout_deeplink_hint_text)
                .setPositiveButton(R.string.common_ok_text_caps) { _: DialogInterface, _: Int ->
                    func(true)
                }
                .setNegativeButton(android.R.string.cancel) { _: DialogInterface, _: Int ->
                    func(false)
                }
                .setCancelable(false)
                .show()
    }

    fun finishActivity() {
        activity.finish()
    }

    /**
     * JvmSuppressWildcards keeps the JVM signature as List<Locale> instead of List<? extends
     * Locale>. The dialog is not cancelable, so it only closes through the callback's locale
     * choice.
     */
    fun showSelectContentLangDialog(locales: List<@JvmSuppressWildcards Locale>, callback: (Locale) -> Unit) {
        SelectContentLocaleDialog(context, locales, callback)
                .cancelable(false)
                .title(context.string(R.string.main_content_language_title_text))
                .description(context.string(R.string.main_content_language_discr_text))
                .show()
    }
}
