/*
 * Binds the help row of the OAuth login list: a tap anywhere on the row sends the bound data to
 * the listener tagged "click_help", and a refresh changes nothing.
 */
package com.elberex.authorization.screens.login.login_oauth

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

class AuthHelpViewHolder(itemView: View, listener: OnComponentClickListener) :
    ComponentHolder(itemView) {

    init {
        itemView.setOnClickListener {
            listener.onComponentClick(actualData, "click_help")
        }
    }

    override fun refreshState(actualData: ComponentData) {
    }

}
