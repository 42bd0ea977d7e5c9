/*
 * Describes the events module with a drawer icon and a default title taken from string resources.
 */
package com.elberex.events

import android.content.Context

import com.elberex.core.module.ElberexModuleDescription

class EventsModuleDescription(id: Int) : ElberexModuleDescription(id) {
    override fun getDrawable(): Int = R.drawable.ic_drawer_events

    override fun getDefaultTitle(context: Context): String = context.getString(R.string.events_section_title)

}
