package com.elberex.screens.android.module

import com.elberex.modules.ContainerModule
import com.elberex.modules.ModuleArguments
import com.elberex.modules.ModuleManager
import com.elberex.screens.android.app.activity.ContainerActivity

/**
 * A container module shown by its own container activity, which starts the module
 * [startModuleId] inside it.
 */
abstract class AndroidContainerModule<ARGS : ModuleArguments> : ContainerModule() {

    abstract val containerActivityClass: Class<out ContainerActivity>

    abstract val startModuleId: Int

    override fun build() {}

    override fun beforeStart() {}

    override fun onResume() {}

    override fun onPause() {}

    override fun onDestroy() {}

    override fun startFirstModule(moduleManager: ModuleManager) {
        moduleManager.router.forward(moduleManager.getModule(startModuleId))
    }
}
