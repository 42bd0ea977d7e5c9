/*
 * Binds one task row in a list. The status badge, title and description views are looked up once;
 * init then sets the badge label and the row's click listener. Each refreshState shows the badge
 * only when the data carries an IsNewComponent, sets the title, and renders the description as
 * simple markdown.
 */
package com.elberex.tasks.screens.tasks.adapter

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.string
import com.elberex.core.toSimpleMarkDown
import com.elberex.tasks.R
import com.elberex.viewdsl.DslR

class TaskHolder(itemView: View, clickListener: OnComponentClickListener) : ComponentHolder(
        itemView
) {

    private val status: StatusTextView = itemView.findViewById(DslR.id.status)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val description: TextView = itemView.findViewById(R.id.text)

    init {
        with(itemView) {
            status.setStringProvider(CommonResourcesStringProvider(context))
            // actualData is read when the click happens, not when the listener is set, so the
            // click reports whichever item is bound to this recycled holder at that moment.
            setOnClickListener { clickListener.onComponentClick(actualData as ComponentData) }
            // Every row uses the same "new" label, so the text is set once here and refreshState
            // only toggles visibility.
            status.text = context.string(R.string.common_new_neuter_gen_status_text)
        }
    }

    override fun refreshState(actualData: ComponentData?) {
        // Null data returns early and leaves the views showing whatever they held before.
        actualData?.let {
            val isNewComponent = it.data[IsNewComponent::class.java]
            if (isNewComponent is IsNewComponent) {
                status.visibility = View.VISIBLE
            } else {
                status.visibility = View.GONE
            }
            title.text = (it.data[TitleComponent::class.java] as? TitleComponent)?.title
            // A missing description becomes an empty string, so a recycled row is cleared rather
            // than keeping the previous item's text.
            val descriptionString = (it.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description ?: ""
            description.toSimpleMarkDown(descriptionString)
        }
    }

}
