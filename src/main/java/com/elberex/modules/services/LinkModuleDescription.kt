/*
 * Describes a link module with a placeholder icon and an empty default title, passing its id to
 * the base description.
 */
package com.elberex.modules.services

import android.content.Context

import com.elberex.R
import com.elberex.core.module.ElberexModuleDescription

class LinkModuleDescription(id: Int) : ElberexModuleDescription(id) {
    override fun getDrawable(): Int {
        return R.drawable.ic_icon_placeholder
    }

    override fun getDefaultTitle(context: Context): String {
        return ""
    }
}
