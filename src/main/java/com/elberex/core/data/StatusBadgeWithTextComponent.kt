/*
 * Adds no members to StatusWithTextComponent and passes status, deadline status, text and optional
 * drawable straight through.
 */
package com.elberex.core.data

import androidx.annotation.DrawableRes
import com.elberex.commonresources.data.StatusMaterial

class StatusBadgeWithTextComponent(status: StatusMaterial, deadlineStatus: String, text: String, @DrawableRes icon: Int? = null) :
    StatusWithTextComponent(status, deadlineStatus, text, icon)
