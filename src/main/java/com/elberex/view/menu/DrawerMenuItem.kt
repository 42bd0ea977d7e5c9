/*
 * Data holder for one drawer entry, where icon and link may be null.
 */
package com.elberex.view.menu

import androidx.annotation.DrawableRes

class DrawerMenuItem(
    val id: Int,
    val moduleId: Int,
    val type: String,
    val title: String,
    val icon: String?,
    @DrawableRes val iconRes: Int,
    val newCount: Int,
    val order: Int,
    val link: String?
)
