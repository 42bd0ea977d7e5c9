/*
 * Holds the discover module's start arguments; every field has a default, so none is required.
 */
package com.elberex.discover

import com.elberex.modules.ModuleArguments

class DiscoverModuleArguments(
    val id: Int = 0,
    val action: String? = null,
    val skipHomeScreen: Boolean = false
) : ModuleArguments {

    companion object {
        const val ACTION_VIDEO_ID = "id"
    }
}
