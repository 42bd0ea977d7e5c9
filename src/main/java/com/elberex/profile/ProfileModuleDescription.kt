/*
 * Supplies the profile module's default title and drawer icon from the dashboard string and
 * drawable resources.
 */
package com.elberex.profile

import android.content.Context

import com.elberex.core.module.ElberexModuleDescription

class ProfileModuleDescription(id: Int) : ElberexModuleDescription(id) {
    override fun getDefaultTitle(context: Context): String = context.getString(R.string.dashboard_screen_title_text)

    override fun getDrawable(): Int = R.drawable.ic_drawer_dashboard
}
