/*
 * Describes the discover module with its order, a default title from string resources and a
 * drawable resource id.
 */
package com.elberex.discover

import android.content.Context

import com.elberex.core.module.ElberexModuleDescription

class DiscoverModuleDescription(
    order: Int
) : ElberexModuleDescription(order) {

    override fun getDefaultTitle(context: Context): String = context.getString(R.string.discover_screen_title_text)

    override fun getDrawable(): Int = R.drawable.ic_drawer_videochannel
}
