/*
 * Holds one countdown row. refreshState reads the numeric value and subtitle out of a
 * ComponentData, and the adapter toggles the trailing dots separately.
 */
package com.elberex.authorization.screens.login_lock

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.components.ComponentHolder

class LoginLockTimerHolder(
    view: View
) : ComponentHolder(view) {
    private val dots by lazy { itemView.findViewById<TextView>(R.id.dots) }
    private val time by lazy { itemView.findViewById<TextView>(R.id.time) }
    private val description by lazy { itemView.findViewById<TextView>(R.id.description) }

    fun setDotsVisible(visible: Boolean) {
        dots.isVisible = visible
    }

    override fun refreshState(actualData: ComponentData) {
        // Pads values to two digits, so 5 shows as "05" and 12 stays "12". If there is no
        // PointsComponent, the text is null.
        time.text = (actualData.data[PointsComponent::class.java] as? PointsComponent)?.points?.toString()?.padStart(2, '0')
        description.text = (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
    }
}
