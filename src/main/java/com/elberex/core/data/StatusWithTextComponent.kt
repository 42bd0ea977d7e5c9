/*
 * Open base class holding a status, a deadline-status string, text and an optional drawable id; it
 * is not a data class, so equality is by identity.
 */
package com.elberex.core.data

import androidx.annotation.DrawableRes
import com.elberex.commonresources.data.StatusMaterial

open class StatusWithTextComponent(val status: StatusMaterial, val deadlineStatus: String, val text: CharSequence, @DrawableRes val icon: Int? = null)
