/*
 * Pairs info text with an optional drawable resource id for an icon.
 */
package com.elberex.core.data

import androidx.annotation.DrawableRes

class InfoComponent(
    val info: String,
    @DrawableRes
    val icon: Int? = null
)
