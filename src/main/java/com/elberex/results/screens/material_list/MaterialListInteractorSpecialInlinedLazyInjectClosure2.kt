/*
 * Returns the NetworkStateProvider that the application's assembly gives back, making a fresh
 * getInstance lookup each time invoke runs.
 */
package com.elberex.results.screens.material_list

import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider

class MaterialListInteractorSpecialInlinedLazyInjectClosure2 : Function0<NetworkStateProvider> {
    override fun invoke(): NetworkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
}
