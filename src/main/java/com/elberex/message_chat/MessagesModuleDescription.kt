/*
 * Supplies the module's default title and drawer icon from resources, with the numeric id passed
 * through to ElberexModuleDescription.
 */
package com.elberex.message_chat

import android.content.Context

import com.elberex.core.module.ElberexModuleDescription

class MessagesModuleDescription(id: Int) : ElberexModuleDescription(id) {

    override fun getDefaultTitle(context: Context): String {
        return context.getString(R.string.messages_screen_title_text)
    }

    override fun getDrawable(): Int {
        return R.drawable.ic_drawer_message
    }

}
