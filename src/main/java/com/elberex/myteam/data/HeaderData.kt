/*
 * Display data for a header row: a name, three text slots with matching plural counts, an optional
 * image with its attributes and show flag, a date and a deadline.
 */
package com.elberex.myteam.data

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.StatusStringWithTextComponent

class HeaderData(val name: String = "",
                 val left: String = "",
                 val center: String = "",
                 val right: String = "",
                 val image: Image? = null,
                 val isShowingImage: Boolean = false,
                 val attr: ImageAttr? = null,
                 val leftPlurals: Int = 0,
                 val centerPlurals: Int = 0,
                 val rightPlurals: Int = 0,
                 val date: String? = null,
                 val deadline: StatusStringWithTextComponent? = null) {

    /**
     * Puts lastActive into date and gives every other field an empty, zero, false or null value.
     */
    constructor(name: String, lastActive: String): this(name, "", "", "", null, false, null, 0, 0, 0, lastActive)
}
