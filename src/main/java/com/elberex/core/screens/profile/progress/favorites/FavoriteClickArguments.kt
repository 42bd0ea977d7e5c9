/*
 * Bundles clicked favorite data with an optional click source for the presenter.
 */
package com.elberex.core.screens.profile.progress.favorites

import com.elberex.core.data.ComponentData

class FavoriteClickArguments (
    val actualData: ComponentData,
    val clickOn: String? = null
)
