/*
 * Screen arguments that carry the single image ImageScreen displays.
 */
package com.elberex.core.screens

import com.elberex.commonresources.data.api.Image
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class ImageArguments @Inject constructor(
    val image: Image
) : ScreenArguments
