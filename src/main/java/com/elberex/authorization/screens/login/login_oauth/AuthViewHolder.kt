/*
 * Binds one OAuth service row. The logo image and button label come from the row's component data.
 * A tap anywhere on the row passes that data to the listener with no tag, unlike the help row.
 */
package com.elberex.authorization.screens.login.login_oauth

import android.view.View
import com.elberex.authorization.R
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.ElberexButtonView

class AuthViewHolder(itemView: View, listener: OnComponentClickListener) :
    ComponentHolder(itemView) {

    /**
     * The views are looked up on first access, so the first refresh does the lookup rather than
     * construction.
     */
    private val logo: ElberexImageComponentView by lazy { itemView.findViewById(R.id.logo) }
    private val oauth: ElberexButtonView by lazy { itemView.findViewById(R.id.oauth) }

    init {
        itemView.setOnClickListener {
            listener.onComponentClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        // The placeholder is set again on every refresh, before an image that is null when the
        // data has no ImageComponent.
        logo.setPlaceholderRes(R.drawable.ic_oauth)
        logo.setImage((actualData.data.get(ImageComponent::class.java) as? ImageComponent)?.image)
        (actualData.data.get(DescriptionComponent::class.java) as? DescriptionComponent)?.description?.let { description ->
            if (description.isNotEmpty()) {
                oauth.setText(description)
            }
        }
    }

}
