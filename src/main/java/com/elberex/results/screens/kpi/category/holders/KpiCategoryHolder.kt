/*
 * Binds one KPI category row from a ComponentData whose data map is keyed by component class.
 * Every lookup uses a safe cast, so a missing or mismatched component simply skips its part.
 * refreshState sets the title, strips the title drawables when there is no rating component, and
 * shows the count. The count is either merged with its text or split across two views, and the
 * description line is built last. A click passes the holder's actualData, as read at click time,
 * to the listener.
 */
package com.elberex.results.screens.kpi.category.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountFloatComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.getFormattedString
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.trimTrailingZero
import com.elberex.results.R

class KpiCategoryHolder(view: View, listener: OnComponentClickListener): ComponentHolder(view) {

    /**
     * The lookups are lazy, so each findViewById runs once on first use and the result is reused
     * whenever the holder is rebound.
     */
    private val categoryDescription: TextView by lazy {
        itemView.findViewById<TextView>(R.id.category_description)
    }

    private val categoryTitle: TextView by lazy {
        itemView.findViewById<TextView>(R.id.category_title)
    }

    private val categoryAmountUnit: TextView by lazy {
        itemView.findViewById<TextView>(R.id.category_amount_unit)
    }

    private val categoryAmount: TextView by lazy {
        itemView.findViewById<TextView>(R.id.category_amount)
    }

    init {
        itemView.setOnClickListener {
            listener.onComponentClick(actualData)
        }
    }

    /**
     * Fetched from the application assembly once per holder instance, when the holder is
     * constructed.
     */
    val timeHandler: ElberexTimeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    private fun setDescription(actualData: ComponentData) {
        val builder = StringBuilder()
        val description = actualData.data[DescriptionComponent::class.java] as? DescriptionComponent
        val descriptionText = description?.description
        val timestamp = actualData.data[TimestampComponent::class.java] as? TimestampComponent
        val timestampMils = timestamp?.timeMs
        // The description line appears only when its text exists, and a timestamp alone is
        // ignored; for example, text "Sales" with a timestamp becomes "Sales, " followed by the
        // relative date with time.
        if(descriptionText != null){
            categoryDescription.visibility = View.VISIBLE
            builder.append(descriptionText)
            if(timestampMils != null) {
                builder.append(", " + timeHandler.getRelativeDateWithTime(itemView.context, timestampMils))
            }
            categoryDescription.text = builder.toString()
        }else{
            categoryDescription.visibility = View.GONE
        }
    }

    override fun refreshState(actualData: ComponentData) {
        categoryTitle.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""

        // Rows without a rating component lose all title drawables; rows that have one keep
        // whatever drawables the view currently holds.
        if(!actualData.contains(InRatingComponent)){
            categoryTitle.setCompoundDrawables(null, null, null, null)
        }

        val countData = actualData.data[CountFloatComponent::class.java] as? CountFloatComponent
        if(countData != null){
            // Exactly 1 puts the formatted value and its text together in one view and hides the
            // unit view. For example, 2.5 instead puts the formatted number in the amount view and
            // the text in the unit view.
            if(countData.value == 1f) {
                categoryAmountUnit.visibility = View.GONE
                categoryAmount.text = String.format("%s%s", countData.value.getFormattedString().trimTrailingZero(), countData.text)
            }else{
                categoryAmountUnit.visibility = View.VISIBLE
                categoryAmount.text = countData.value.getFormattedString().trimTrailingZero()
                categoryAmountUnit.text = countData.text
            }
        }

        // Built last; it sets its own visibility depending on whether description text is present.
        setDescription(actualData)
    }
}
