/*
 * Binds one cart row's views from a ComponentData, looked up by component class, where each
 * component may be absent. Taps on the plus and minus controls pass the row's current data to the
 * optional listener, tagged "add" or "remove". Closing the error banner removes the error
 * component from that same data and redraws the row through refreshState. refreshState sets every
 * text, visibility and constraint on each call, so calling it again after the data changes fully
 * redraws the row.
 */
package com.elberex.gift_store.screens.cart

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.ErrorComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsEnabledComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.PriceComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.UserInputIntComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.gift_store.R

/**
 * When clickListener is null, the plus and minus taps do nothing.
 */
class CartComponentHolder(view: View, private val clickListener: OnComponentClickListener?) :
    ComponentHolder(view) {

    private val image: ElberexImageComponentView = view.findViewById(R.id.image)
    private val title: TextView = view.findViewById(R.id.title)
    private val date: TextView = view.findViewById(R.id.date)
    private val price: TextView = view.findViewById(R.id.price)
    private val count: TextView = view.findViewById(R.id.count)
    private val countAdd: View = view.findViewById(R.id.count_add)
    private val countRemove: View = view.findViewById(R.id.count_remove)
    private val errorLayout: View = view.findViewById(R.id.error_container)
    private val error: TextView = view.findViewById(R.id.error)
    private val errorClose: View = view.findViewById(R.id.error_close)
    private val divider: View = view.findViewById(R.id.divider)
    private val fixedCount: TextView = view.findViewById(R.id.count_fixed)
    private val countContainer: View = view.findViewById(R.id.count_container)


    init {
        countAdd.setOnClickListener {
            // The tag string is the only thing that tells the listener which way to change the
            // count.
            clickListener?.onComponentClick(actualData!!, "add")
        }
        countRemove.setOnClickListener {
            clickListener?.onComponentClick(actualData!!, "remove")
        }
        errorClose.setOnClickListener {
            // This changes the bound data itself, so later rebinds of the same data also leave the
            // error banner hidden.
            actualData!!.minusAssign(ErrorComponent::class.java)
            // The redraw finds no ErrorComponent and takes the branch that hides the banner.
            actualData?.let { refreshState(it) }
        }
    }

    override fun refreshState(actualData: ComponentData) {
        image.setImage(actualData[ImageComponent::class.java]?.image)
        title.text = actualData[TitleComponent::class.java]?.title
        date.text = actualData[StringDateComponent::class.java]?.date
        price.text = actualData[PriceComponent::class.java]?.text
        // A missing input leaves the count text null, which shows as empty.
        count.text = actualData[UserInputIntComponent::class.java]?.input?.toString()
        fixedCount.text = actualData[CountComponent::class.java]?.text

        // A locked row shows the read-only count text in place of the editable plus and minus
        // container.
        if (actualData.contains(IsLockComponent)) {
            fixedCount.visibility = View.VISIBLE
            countContainer.visibility = View.GONE
        } else {
            fixedCount.visibility = View.GONE
            countContainer.visibility = View.VISIBLE
        }

        // With no date, the title's right edge is tied to the count container; with a date, that
        // constraint is cleared.
        if (date.text.isNullOrEmpty()) {
            (title.layoutParams as ConstraintLayout.LayoutParams).rightToLeft = R.id.count_container
            date.visibility = View.GONE
        } else {
            (title.layoutParams as ConstraintLayout.LayoutParams).rightToLeft = ConstraintLayout.LayoutParams.UNSET
            date.visibility = View.VISIBLE
        }

        actualData[ErrorComponent::class.java]?.also { errorComponent ->
            if (errorComponent.code == 7001) {
                errorClose.visibility = View.GONE
            } else {
                errorClose.visibility = View.VISIBLE
            }
            errorLayout.visibility = View.VISIBLE
            error.text = errorComponent.message
        }?: kotlin.run {
            errorLayout.visibility = View.GONE
        }

        // Rows without IsEnabledComponent fade image, title, date and price to 55% opacity, while
        // the count controls and error banner keep full opacity.
        if (actualData.contains(IsEnabledComponent)) {
            image.alpha = 1f
            title.alpha = 1f
            date.alpha = 1f
            price.alpha = 1f
        } else {
            image.alpha = 0.55f
            title.alpha = 0.55f
            date.alpha = 0.55f
            price.alpha = 0.55f
        }
    }
}
