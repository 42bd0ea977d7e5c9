/*
 * Holds the profile screen's initial tab and optional deep part as screen arguments.
 */
package com.elberex.core.screens.profile

import com.elberex.screens.ScreenArguments

open class ProfileMainArguments(
    val profileTab: ProfileModuleArguments.ProfileTab?,
    val deepPart: ProfileModuleArguments.DeepPart? = null,
) : ScreenArguments
