package com.elberex.viewdsl.views

import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.InflatebleViewDsl

/**
 * Thin shadow line drawn above or below a card.
 */
class DividerDsl : InflatebleViewDsl(R.layout.dsl_shadow)
