/*
 * Screen arguments that carry the image a full-screen image view should show.
 */
package com.elberex.core.screens

import com.elberex.commonresources.data.api.Image
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class FullScreenImageArguments @Inject constructor(
        val image: Image
) : ScreenArguments
