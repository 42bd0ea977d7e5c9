/*
 * Checkbox node of the layout DSL, inflated from the dsl_checkbox layout.
 */
package com.elberex.viewdsl.views

import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.InflatebleViewDsl

class CheckboxDsl : InflatebleViewDsl(R.layout.dsl_checkbox)
