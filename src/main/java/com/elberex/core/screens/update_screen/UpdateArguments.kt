package com.elberex.core.screens.update_screen

import com.elberex.core.data.beans.UpdateApkBean
import com.elberex.screens.ScreenArguments

/**
 * What the update screen is opened with: the build described by the server, if known, and whether
 * the latest build must be asked for again.
 */
class UpdateArguments(
    val desc: UpdateApkBean?,
    val requestLastBuild: Boolean = false
) : ScreenArguments
