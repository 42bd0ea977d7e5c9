/*
 * Inflates the conditions dialog layout and binds its toolbar and text view. The presenter calls
 * showConditions or showNetworkError with the result of its request.
 */
package com.elberex.rating.screens.conditions

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.elberex.core.bind
import com.elberex.core.services.Notifier
import com.elberex.core.toMarkDown
import com.elberex.rating.R
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

/**
 * The rating conditions as markdown, under a toolbar that closes the screen.
 */
class ConditionsAndroidView @Inject constructor() : AndroidView<ConditionsPresenter>() {

    /**
     * Nullable, so showConditions does nothing when the layout has no view with this id.
     */
    private val conditionsView: TextView? by bind(R.id.conditions)
    private val toolbar: Toolbar by bind(R.id.custom_toolbar)

    override fun bindView(view: View) {
        with(toolbar) {
            setTitle(R.string.achievements_rating_conditions_title)
            setNavigationIcon(R.drawable.ic_close)
            // The close icon leaves the screen through the router.
            setNavigationOnClickListener { presenter.router.back() }
        }
    }

    fun showConditions(conditions: String) {
        conditionsView?.toMarkDown(conditions, null)
    }

    fun showNetworkError() {
        // Shown on the root view for a long time; it is also the message for every other failure
        // of the request.
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    override fun getLayoutId(): Int = R.layout.dialog_conditions
}
