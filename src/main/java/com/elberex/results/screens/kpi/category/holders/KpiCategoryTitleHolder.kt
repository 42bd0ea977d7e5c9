/*
 * Binds one component's data to a KPI category header: an all-actions link, an optional balance,
 * optional rating points and a period line. refreshState first hides every optional view and then
 * shows each one only when its component is present, so a view shown for earlier data does not
 * stay visible when new data lacks that component. The period dates come from getTimeFromData,
 * which looks up timestamps in the list component's items by their type string. The click listener
 * set in init reads actualData when the click happens, so it reports whatever data is current at
 * that moment.
 */
package com.elberex.results.screens.kpi.category.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.CountFloatComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.visible
import com.elberex.results.R

class KpiCategoryTitleHolder(view: View, listener: OnComponentClickListener) : ComponentHolder(view) {

    val timeHandler: ElberexTimeHandler =
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    companion object {
        // Type strings compared with each list item's TypeStringComponent type to find the period
        // start and end timestamps.
        const val StartUpdate = "start_update"
        const val LastUpdate = "last_update"
    }

    private val allActionsTitleView: TextView by lazy {
        itemView.findViewById(R.id.all_actions_title)
    }

    private val balanceTitleView: TextView by lazy {
        itemView.findViewById(R.id.balance_title)
    }

    private val pointsCount: TextView by lazy {
        itemView.findViewById(R.id.points_count)
    }

    private val ratingPointsTitle: TextView by lazy {
        itemView.findViewById(R.id.rating_points)
    }

    private val ratingPointsCount: TextView by lazy {
        itemView.findViewById(R.id.rating_points_count)
    }

    private val allActions: View by lazy {  itemView.findViewById(R.id.all_actions) }
    private val dateRound: TextView by lazy {  itemView.findViewById(R.id.date_round) }

    init {
        // The lambda reads actualData on each click, not when the listener is attached.
        allActions.setOnClickListener { listener.onComponentClick(actualData) }
    }

    override fun refreshState(actualData: ComponentData) {
        (actualData.data[ButtonComponent::class.java] as? ButtonComponent)?.let {
            allActionsTitleView.text = it.text
        }
        // Everything optional is hidden before filling, so a missing component means its views
        // stay gone.
        balanceTitleView.gone()
        pointsCount.gone()
        ratingPointsCount.gone()
        ratingPointsTitle.gone()
        (actualData.data[CountFloatComponent::class.java] as? CountFloatComponent)?.let { balance ->
            balanceTitleView.text =
                (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
                    ?: itemView.context.getString(R.string.myresults_kpi_your_balance_text)
            // A null balance text shows as an empty string, but the balance views still become
            // visible.
            pointsCount.text = balance.text ?: ""
            balanceTitleView.visible()
            pointsCount.visible()
        }
        // Rating points need both the InRatingComponent marker and a CountComponent; if either is
        // missing, both rating views stay hidden.
        if (actualData.contains(InRatingComponent)) {
            (actualData.data[CountComponent::class.java] as? CountComponent)?.let { ratingPoints ->
                ratingPointsCount.text = ratingPoints.value.toString()
                ratingPointsCount.visible()
                ratingPointsTitle.visible()
            }
        }
        val startTime: Long = getTimeFromData(StartUpdate)
        val lastTime: Long = getTimeFromData(LastUpdate)

        // The line hides only when both timestamps are 0, which is what getTimeFromData returns
        // for a missing item; if only one is missing, that date is formatted from 0 ms.
        if (lastTime == 0L && startTime == 0L)
            dateRound.visibility = View.GONE
        else {
            dateRound.visibility = View.VISIBLE
            // The start date is formatted without a year and the end date with one, and both are
            // placed into the localized period string.
            dateRound.text = String.format(
                itemView.context.getString(
                    R.string.myresults_kpi_data_for_period_from_s_to_s_text,
                    timeHandler.getDateWithoutYear(itemView.context, startTime),
                    timeHandler.getDateWithYear(itemView.context, lastTime)
                )
            )
        }
    }



    /**
     * Returns timeMs of the first ListComponent item whose type matches, e.g. "last_update" picks
     * the first item typed last_update. It returns 0 when the list, its items, a matching item or
     * that item's TimestampComponent is absent.
     */
    private fun getTimeFromData(type: String): Long {

        (actualData.data[ListComponent::class.java] as? ListComponent)?.let {list ->
            return list.items?.firstOrNull {(it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == type}?.let { (it.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs }?:0
        }

        return 0L

    }
}
