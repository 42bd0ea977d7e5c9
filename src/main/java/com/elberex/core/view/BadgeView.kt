package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The small mark in a corner of a badge's icon that tells the badge is new; what it looks like
 * comes from the layout.
 */
class BadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr)
