/*
 * Expandable row holder whose refresh step does nothing, so bound component data leaves the view
 * unchanged.
 */
package com.elberex.core.data.components

import android.view.View
import com.elberex.core.data.ComponentData

class EmptyExpandableComponentHolder(itemView: View) :
        ComponentExpandableHolder(itemView) {

    override fun refreshStateComponent(actualData: ComponentData) {
    }
}
