/*
 * Binds one saved-domain row: it shows the item's title, capped in length, and reports taps to the
 * listener with an action key. The key is "remove_domain" for the delete icon and "choose_domain"
 * for the name.
 */
package com.elberex.authorization.screens.united_url_login

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.elberex.authorization.R
import com.elberex.core.toStringLimit
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

class UnitedUrlLoginViewHolder(
    view: View,
    val listener: OnComponentClickListener
) : ComponentHolder(view) {

    private val domainNameTextView: TextView = view.findViewById(R.id.domain_name)
    private val removeDomainButton: AppCompatImageView = view.findViewById(R.id.remove_domain)

    /**
     * The listeners are set once, and each click reads actualData at that moment, so a recycled
     * holder reports the item it is currently bound to.
     */
    init {
        removeDomainButton.setOnClickListener {
            listener.onComponentClick(actualData, "remove_domain")
        }
        domainNameTextView.setOnClickListener {
            listener.onComponentClick(actualData, "choose_domain")
        }
    }

    /**
     * If the data has no TitleComponent or its title is null, the text is left unchanged.
     */
    override fun refreshState(actualData: ComponentData) {
        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title?.let { title ->
            domainNameTextView.text = title.toStringLimit(
                LETTERS_LIMIT
            )
        }
    }

    companion object {
        /**
         * Maximum length passed to toStringLimit for a displayed domain title.
         */
        const val LETTERS_LIMIT = 35
    }
}
