/*
 * Carries what the presenter reads: whether the screen was opened from a material, a download
 * callback, and an id.
 */
package com.elberex.learningprograms.screens.material_not_available

import com.elberex.core.screens.ResultListener
import com.elberex.screens.ScreenArguments

import javax.inject.Inject

class MaterialNotAvailableArguments @Inject constructor(
    val fromMaterial: Boolean,
    val downloadMaterialsCallback: ResultListener<Any?>,
    val id: Int
) : ScreenArguments {
}
