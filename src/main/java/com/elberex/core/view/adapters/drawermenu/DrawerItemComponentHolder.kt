/*
 * Binds one drawer menu row from a ComponentData map that is keyed by component class.
 * refreshState sets the selected state, the icon, the title and the counter badge, and each field
 * is optional in the map. A click on the row passes the holder's current actualData to the
 * listener, tagged "item".
 */
package com.elberex.core.view.adapters.drawermenu

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.elberex.commonresources.views.CounterBadge
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

class DrawerItemComponentHolder(
    view: View,
    val listener: OnComponentClickListener,
) : ComponentHolder(view) {
    private val title: TextView = itemView.findViewById(R.id.title)
    private val itemCounter: CounterBadge = itemView.findViewById(R.id.item_counter)
    private val icon: AppCompatImageView = itemView.findViewById(R.id.icon)

    init {
        // actualData is read when the click happens, so the listener gets the data from the latest
        // refresh rather than from construction time.
        itemView.setOnClickListener {
            listener.onComponentClick(actualData, "item")
        }
    }

    override fun refreshState(actualData: ComponentData) {
        // IsSelectedComponent is a marker; only its presence matters.
        itemView.isSelected = actualData.contains(IsSelectedComponent)
        val placeholder =
            (actualData.data[ImageErrorComponent::class.java] as? ImageErrorComponent)?.drawableRes
        Glide.with(itemView.context)
            .asDrawable()
            .apply {
                // The placeholder is applied only when a resource exists, so a missing one is
                // never passed to Glide.
                placeholder?.let { placeholder(placeholder) }
            }
            .load(
                (actualData.data[ImageComponent::class.java] as? ImageComponent)?.image?.origin?.url,
            ).into(icon)
        // A missing TitleComponent sets the text to null. This also clears any title left from an
        // earlier binding.
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        // With no IsNewCountComponent the count is 0, so a reused row does not keep an old count.
        itemCounter.setCount(
            (actualData.data[IsNewCountComponent::class.java] as? IsNewCountComponent)
                ?.count ?: 0)
    }
}
