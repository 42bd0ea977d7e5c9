/*
 * Shows one survey answer as a radio button with an optional vote bar and a description, driven by
 * which components the bound ComponentData contains. Each bind runs refreshState, which sets the
 * check, the title, the bar or its stub, the enabled state, the tint and the visibility of the
 * results. The click handler is built once in init and reads whatever data the holder holds when
 * it fires. A click first triggers haptic feedback, then forwards that data to the shared
 * listener.
 */
package com.elberex.message_chat.screens.news_feed.adapter

import android.content.res.ColorStateList
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.CompoundButtonCompat
import com.elberex.core.app.BaseApp
import com.elberex.core.color
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.haptics.HapticsService
import com.elberex.message_chat.R

internal class FeedSurveyHolder(
    view: View,
    clickListener: OnComponentClickListener
) : ComponentHolder(view) {

    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    private val radio: AppCompatRadioButton =
        itemView.findViewById(R.id.radio)
    private val progressView: ProgressBar =
        itemView.findViewById(R.id.progress)
    private val progressStub: View =
        itemView.findViewById(R.id.progress_stub)
    private val progressLayout: View = itemView.findViewById(R.id.progress_layout)
    private val info: TextView =
        itemView.findViewById(R.id.info)

    /**
     * Tint for locked options, taken from a resource selector.
     */
    private val answeredColorStateList =
        ContextCompat.getColorStateList(itemView.context, R.color.selector_survey_option_tint)
    /**
     * Tint for open options; it lists only the unchecked state, mapped to the additional color.
     */
    private val availableColorStateList =
        ColorStateList(
            arrayOf(intArrayOf(-android.R.attr.state_checked)),
            intArrayOf(itemView.context.color(R.color.additional))
        )

    init {
        // Sends the holder's current actualData rather than anything captured here, so a recycled
        // row reports the data it shows now.
        radio.setOnClickListener {
            hapticsService.trigger(itemView)
            clickListener.onComponentClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        radio.isChecked = actualData.contains(IsSelectedComponent)
        radio.text = actualData.getData<TitleComponent>()?.title
        val progress = actualData.getData<ProgressComponent>()
        when {
            // Without a ProgressComponent neither the bar nor the stub is touched, so both keep
            // the visibility they had before.
            progress != null -> {
                val count = progress.count.toInt()
                // A zero count shows the stub instead of an empty bar; for example, count 3 and
                // max 10 draw the bar at 3 of 10.
                if (count > 0) {
                    progressView.isVisible = true
                    progressStub.isVisible = false

                    val max = progress.max.toInt()
                    // The maximum is set first: the bar clamps a progress to its current maximum.
                    progressView.max = max
                    progressView.progress = count
                } else {
                    progressStub.isVisible = true
                    progressView.isVisible = false
                }
            }
        }
        info.text = actualData.getData<DescriptionComponent>()?.description
        // A locked option can't be clicked again, and the same flag picks the answered tint below.
        radio.isEnabled = !actualData.contains(IsLockComponent)

        if(actualData.contains(IsLockComponent)) {
            CompoundButtonCompat.setButtonTintList(radio, answeredColorStateList)
        } else {
            CompoundButtonCompat.setButtonTintList(radio, availableColorStateList)
        }

        // The bar area and the description appear only when IsCheckedComponent is present.
        if (actualData.contains(IsCheckedComponent)){
            progressLayout.isVisible = true
            info.isVisible = true
        } else{
            progressLayout.isVisible = false
            info.isVisible = false
        }
    }

}
