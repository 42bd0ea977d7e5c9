package com.elberex.support_services

import android.content.Context
import com.elberex.R
import com.elberex.core.module.ElberexModuleDescription

/**
 * The shop module's title and icon in the drawer and wherever a module's description is asked for.
 */
class ShopModuleDescription(id: Int) : ElberexModuleDescription(id) {

    override fun getDrawable(): Int = R.drawable.ic_icon_placeholder

    override fun getDefaultTitle(context: Context): String = context.getString(R.string.app_shop_module_title)
}
