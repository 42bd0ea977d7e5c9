package com.elberex.core.screens.profile.progress.month_focus_details

import com.elberex.screens.ScreenArguments

/**
 * The month focus details screen takes no values: it shows the whole month focus widget.
 */
class MonthFocusDetailsScreenArguments : ScreenArguments
