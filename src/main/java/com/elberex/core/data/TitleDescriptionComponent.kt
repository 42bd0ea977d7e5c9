/*
 * Pairs a title with a description whose color defaults to mediumEmphasis; JvmOverloads gives Java
 * a two-argument constructor, and toString joins the title and description with a comma.
 */
package com.elberex.core.data

import androidx.annotation.ColorRes
import com.elberex.core.R

data class TitleDescriptionComponent @JvmOverloads constructor(val title: String, val description: String, @ColorRes val descriptionColor: Int = R.color.mediumEmphasis){
    override fun toString(): String {
        return "$title, $description"
    }
}
