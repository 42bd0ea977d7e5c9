/*
 * Shows the rating conditions text as markdown in a dialog layout, under a toolbar that has a
 * fixed title and a close icon. The presenter pushes the text in through showConditions.
 */
package com.elberex.results.screens.kpi.conditions

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.elberex.core.bind
import com.elberex.core.toMarkDown
import com.elberex.results.R
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

class ConditionsAndroidView @Inject constructor() : AndroidView<ConditionsPresenter>() {

    private val conditionsView: TextView? by bind(R.id.conditions)
    private val toolbar: Toolbar by bind(R.id.custom_toolbar)

    override fun bindView(view: View) {
        with(toolbar) {
            setTitle(R.string.giftstore_rating_conditions_label)
            setNavigationIcon(R.drawable.ic_close)
        }
    }

    fun showConditions(conditions: String) {
        // The safe call skips rendering when the view is null.
        conditionsView?.toMarkDown(conditions, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_conditions
    }
}
