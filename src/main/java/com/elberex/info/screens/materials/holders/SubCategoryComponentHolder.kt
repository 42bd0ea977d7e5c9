/*
 * Binds a subcategory header on top of the base HeaderHolder. It switches the expand button's text
 * and the new-items counter according to isExpanded, and it shows and wires the expand button only
 * when canExpand() allows it.
 */
package com.elberex.info.screens.materials.holders

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.views.CounterBadge
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.components.ExpandClickListener
import com.elberex.core.data.components.HeaderHolder
import com.elberex.info.R

class SubCategoryComponentHolder(
    itemView: View,
    listener: ExpandClickListener
) : HeaderHolder(itemView, listener) {

    /**
     * Both views are looked up lazily on the first access rather than in the constructor.
     */
    private val countIsNew by lazy { itemView.findViewById<CounterBadge>(R.id.count_is_new) }
    private val expand by lazy { itemView.findViewById<TextView>(R.id.expand) }

    override fun refreshStateComponent(actualData: ComponentData) {
        super.refreshStateComponent(actualData)

        // While the header is expanded the counter is set to 0, so the new-items count shows only
        // on a collapsed header. A missing IsNewCountComponent also gives 0.
        if (isExpanded) {
            expand.setText(R.string.common_roll_up_button)
            countIsNew.setCount(0)
        } else {
            val component = actualData.data[IsNewCountComponent::class.java] as? IsNewCountComponent
            val count = component?.count ?: 0
            countIsNew.setCount(count)
            expand.setText(R.string.common_expand_button)
        }

        // When expansion is not possible, the title's click listener is cleared so tapping the
        // title does nothing.
        if (canExpand()) {
            expand.visibility = View.VISIBLE
            registerClickListener(expand)
        } else {
            expand.visibility = View.GONE
            title.setOnClickListener(null)
        }
    }
}
