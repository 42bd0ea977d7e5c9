package com.elberex.gift_store.screens.conditions

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.elberex.core.toMarkDown
import com.elberex.gift_store.R
import com.elberex.screens.android.screen.base.AndroidView

import javax.inject.Inject

/**
 * The store's conditions in the same closable sheet as the KPI conditions.
 */
class ConditionsAndroidView @Inject constructor() : AndroidView<ConditionsPresenter>() {

    private val conditionsView: TextView? by bind(R.id.conditions)
    private val toolbar: Toolbar by bind(R.id.custom_toolbar)

    override fun bindView(view: View) {
        with(toolbar) {
            setTitle(R.string.giftstore_rating_conditions_label)
            setNavigationIcon(R.drawable.ic_close)
            setNavigationOnClickListener { presenter.back() }
        }
    }

    fun showConditions(conditions: String) {
        conditionsView?.toMarkDown(conditions, null)
    }

    override fun getLayoutId(): Int = R.layout.dialog_conditions
}
