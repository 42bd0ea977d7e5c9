/*
 * Shows a continue-learning widget as one clickable row with an image, the widget name as title
 * and the content name as description. The views are looked up lazily, on first use in
 * refreshState. The click listener set in init reads actualData when the click happens, so it acts
 * on the widget bound last. Both refreshState and the click handler cast the widget data to
 * ContinueData and fail if it has another type.
 */
package com.elberex.core.screens.profile.progress

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.ContinueData
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ScreenViewHolder

class ContinueHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    private val image by lazy { itemView.findViewById<ElberexImageComponentView>(R.id.image) }

    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }

    private val description by lazy { itemView.findViewById<TextView>(R.id.description) }

    init {
        itemView.setOnClickListener {
            // The fixed key matches the "continue_learning" type string that
            // ProfileProgressAdapter maps to this holder. The content id and the whole
            // ContinueData are sent along with it.
            presenter.onWidgetClick(
                "continue_learning",
                (actualData.data as ContinueData).id,
                actualData.data as ContinueData
            )
        }
    }

    override fun refreshState(actualData: Widget) {
        val data = actualData.data as ContinueData
        var imageData = data.imageWide
        // The wide image is used first. The plain image is used when the wide one is null or
        // reports no size at all.
        if (imageData == null || imageData.hasAnySize().not()) {
            imageData = data.image
        }
        // The placeholder is set again on every bind, before the image is set.
        image.setPlaceholder(
            ContextCompat.getDrawable(
                itemView.context,
                R.drawable.ic_stub_material_component
            )
        )
        image.setImage(imageData)
        title.text = actualData.name
        description.text = data.name
    }
}
