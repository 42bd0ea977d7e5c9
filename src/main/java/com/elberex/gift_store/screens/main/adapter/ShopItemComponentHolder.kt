/*
 * Binds one shop item's ComponentData into a grid cell and reports taps to an
 * OnComponentClickListener. The constructor finds each view once and wires two click handlers that
 * send the holder's data with an action string. refreshState then fills the image and texts from
 * the components looked up by class key. Any component that is missing or of the wrong type gives
 * null through the safe cast, so that view gets no value.
 */
package com.elberex.gift_store.screens.main.adapter

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.PriceComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.haptics.HapticsService
import com.elberex.gift_store.R

internal class ShopItemComponentHolder(view: View, listener: OnComponentClickListener) :
    ComponentHolder(view) {

    private val title: TextView = view.findViewById(R.id.title)
    private val price: TextView = view.findViewById(R.id.price)
    private val count: TextView = view.findViewById(R.id.count)
    private val favorite: View = view.findViewById<View>(R.id.favorite)
    private val hit: StatusTextView = view.findViewById(R.id.hit)
    private val date: StatusTextView = view.findViewById(R.id.date)
    private val image: ElberexImageComponentView = view.findViewById(R.id.image)

    /**
     * Resolved from the application's assembly once for each holder, when the holder is
     * constructed.
     */
    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    init {
        // A favorite tap triggers haptics on the tapped view before reporting, so the two tap
        // kinds reach the listener as "on_favorite_click" and "on_item_click".
        favorite.setOnClickListener {
            hapticsService.trigger(it)
            // actualData is read when the tap happens, so the listener gets whatever was last
            // bound to this holder.
            listener.onComponentClick(actualData, "on_favorite_click")
        }
        itemView.setOnClickListener {
            listener.onComponentClick(actualData, "on_item_click")
        }
    }

    override fun refreshState(actualData: ComponentData) {
        image.setImage((actualData.data[ImageComponent::class.java] as? ImageComponent)?.image)
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        price.text = (actualData.data[PriceComponent::class.java] as? PriceComponent)?.text
        count.text = (actualData.data[CountComponent::class.java] as? CountComponent)?.text

        // These three views only change visibility or selection: the favorite and hit states
        // follow whether the marker components are present, and the date badge shows but gets no
        // text here.
        favorite.isSelected = actualData.contains(IsFavoriteComponent)
        hit.isVisible = actualData.contains(IsNewComponent)
        date.isVisible = actualData.data[StringDateComponent::class.java] is StringDateComponent
    }
}
