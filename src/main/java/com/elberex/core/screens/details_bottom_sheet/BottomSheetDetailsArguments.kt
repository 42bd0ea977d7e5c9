/*
 * Title and markdown description that the details bottom sheet shows.
 */
package com.elberex.core.screens.details_bottom_sheet

import com.elberex.screens.ScreenArguments

class BottomSheetDetailsArguments(
    val title: String,
    val description: String
) : ScreenArguments
