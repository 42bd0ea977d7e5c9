/*
 * Describes the info module with the given id, titled from info_screen_title_text and drawn with
 * the ic_drawer_documents icon.
 */
package com.elberex.info

import android.content.Context
import com.elberex.core.module.ElberexModuleDescription

class InfoModuleDescription(
    id: Int
) : ElberexModuleDescription(id) {

    override fun getDefaultTitle(context: Context): String =
        context.getString(R.string.info_screen_title_text)

    override fun getDrawable() = R.drawable.ic_drawer_documents
}
