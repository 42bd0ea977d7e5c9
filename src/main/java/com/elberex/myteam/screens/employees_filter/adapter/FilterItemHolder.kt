/*
 * Binds a filter entry row with a three-state checkbox, an optional path line and an optional
 * arrow area. Clicks on the checkbox and on the main container both report CONTAINER_MAIN. The
 * arrow container reports CONTAINER_ARROW, so the listener sees two distinct actions per row. Each
 * bind sets every view's state in both branches, so nothing carries over between recycled rows.
 */
package com.elberex.myteam.screens.employees_filter.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.elberex.commonresources.views.CheckBoxThreeStates
import com.elberex.core.gone
import com.elberex.core.visible
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.FilterState
import com.elberex.core.data.HasChildrenComponent
import com.elberex.core.data.StateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.myteam.R

class FilterItemHolder(
    view: View,
    listener: OnComponentClickListener,
) : ComponentHolder(view) {

    private val title: TextView = view.findViewById(R.id.title)
    private val path: TextView = view.findViewById(R.id.path)
    private val check: CheckBoxThreeStates = view.findViewById(R.id.check)
    private val arrow: ImageView = view.findViewById(R.id.arrow)
    private val containerMain: LinearLayout = view.findViewById(R.id.container_main)
    private val containerArrow: LinearLayout = view.findViewById(R.id.container_arrow)

    init {
        // Uses the same argument as the main container, so tapping the box and tapping the row
        // reach the listener identically.
        check.setOnClickListener {
            listener.onComponentClick(actualData, containerMainArg)
        }
        containerMain.setOnClickListener {
            listener.onComponentClick(actualData, containerMainArg)
        }
        containerArrow.setOnClickListener {
            listener.onComponentClick(actualData, containerArrowArg)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title

        // Checkbox states: 1 checked, 0 unchecked, -1 indeterminate.
        val stateValue = (actualData.data[StateComponent::class.java] as? StateComponent)?.value
        // A missing StateComponent or any unlisted FilterState leaves the box unchecked (0), which
        // also resets a state left by a previously bound row.
        stateValue?.let {
            when (stateValue) {
                FilterState.CHECKED -> check.state = 1
                FilterState.UNCHECKED -> check.state = 0
                FilterState.INDETERMINATE -> check.state = -1
                else -> check.state = 0
            }
        } ?: kotlin.run {
            check.state = 0
        }

        // The arrow area appears only when a HasChildrenComponent is present; its contents are not
        // read.
        val hasChildrenComponent = actualData.data[HasChildrenComponent::class.java]
        if (hasChildrenComponent is HasChildrenComponent) {
            containerArrow.visible()
        } else {
            containerArrow.gone()
        }

        (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description?.let {
            // Shown only for a non-null description. Otherwise the path line is hidden, including
            // when the component is absent.
            path.visible()
            path.text = it
        } ?: path.gone()
    }

    companion object {
        const val containerArrowArg = "CONTAINER_ARROW"
        const val containerMainArg = "CONTAINER_MAIN"
    }
}
