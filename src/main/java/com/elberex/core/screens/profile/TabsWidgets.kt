/*
 * Groups the progress-tab and data-tab widgets with the profile data. Only the progress list can
 * be changed in place.
 */
package com.elberex.core.screens.profile

import com.elberex.core.view.results_widget.ProfileWidgetData
import com.elberex.core.view.results_widget.Widget

class TabsWidgets(
    val progressWidgets: MutableList<Widget>,
    val dataWidgets: List<Widget>,
    val profile: ProfileWidgetData
)
