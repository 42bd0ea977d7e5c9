package com.elberex.viewdsl

import com.elberex.viewdsl.layouts.InflatebleViewDsl

/**
 * Arrow at the end of a row that opens the next screen; holders find it by id arrow.
 */
class VerticalArrowViewDsl : InflatebleViewDsl(R.layout.dsl_vertical_arrow)
