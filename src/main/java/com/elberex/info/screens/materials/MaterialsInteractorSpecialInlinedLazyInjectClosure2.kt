/*
 * Each call fetches the NetworkStateProvider from the application's assembly, so the dependency is
 * resolved only when the function is invoked.
 */
package com.elberex.info.screens.materials

import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider

class MaterialsInteractorSpecialInlinedLazyInjectClosure2 : () -> NetworkStateProvider {
    override fun invoke(): NetworkStateProvider =
            BaseApp.getApplication().getAssembly().getInstance(NetworkStateProvider::class.java)
}
