/*
 * Carries what a profile module opens with: the tab to show, an optional deeper section and
 * whether to skip the home screen. The JVM overloads let Java callers omit the last two.
 */
package com.elberex.core.screens.profile

import com.elberex.modules.ModuleArguments

class ProfileModuleArguments @JvmOverloads constructor(
    val profileTab: ProfileTab,
    val deepPart: DeepPart? = null,
    val isSkipHomeScreen: Boolean = false
) : ModuleArguments {

    enum class DeepPart {
        FAVORITES
    }

    enum class ProfileTab(val value: Int) {
        PROGRESS(0),
        DATA(1);

        companion object {

            /**
             * Any unknown number falls back to PROGRESS, so valueIntOf(7) gives the same tab as
             * valueIntOf(0).
             */
            fun valueIntOf(value: Int): ProfileTab {
                return when (value) {
                    PROGRESS.value -> PROGRESS
                    DATA.value -> DATA
                    else -> PROGRESS
                }
            }

        }

    }

    companion object {

        const val MODULE_KEY_PROFILE: String = "MODULE_KEY_PROFILE"
        const val MODULE_KEY_MY_TEAM: String = "MODULE_KEY_MY_TEAM"
    }

}
