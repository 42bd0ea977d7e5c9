/*
 * Fixes the status to StatusMaterial.NONE and adds an optional color resource id; the other
 * arguments pass to StatusWithTextComponent unchanged.
 */
package com.elberex.core.data

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.elberex.commonresources.data.StatusMaterial

class StatusStringWithTextComponent(deadlineStatus: String, text: CharSequence, @ColorRes val color: Int? = null, @DrawableRes icon: Int? = null) :
    StatusWithTextComponent(StatusMaterial.NONE, deadlineStatus, text, icon)
