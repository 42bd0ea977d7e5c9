/*
 * Holder for list rows that show nothing; refreshState ignores its data, leaving the row as
 * inflated.
 */
package com.elberex.authorization.screens.login

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentHolder

class EmptyViewHolder(itemView: View) : ComponentHolder(itemView) {
    override fun refreshState(actualData: ComponentData) {

    }
}
