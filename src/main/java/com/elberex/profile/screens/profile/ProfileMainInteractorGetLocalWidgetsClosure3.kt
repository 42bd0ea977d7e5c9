package com.elberex.profile.screens.profile

import com.elberex.core.view.results_widget.Widget

/**
 * Hands over the results widget that getLocalWidgets has already computed.
 */
internal class ProfileMainInteractorGetLocalWidgetsClosure3(
    private val widget: Widget?
) : Function0<Widget?> {

    override fun invoke(): Widget? = widget
}
