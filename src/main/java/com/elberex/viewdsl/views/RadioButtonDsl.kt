/*
 * Radio button node of the layout DSL, inflated from the dsl_radiobutton layout.
 */
package com.elberex.viewdsl.views

import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.InflatebleViewDsl

class RadioButtonDsl : InflatebleViewDsl(R.layout.dsl_radiobutton)
