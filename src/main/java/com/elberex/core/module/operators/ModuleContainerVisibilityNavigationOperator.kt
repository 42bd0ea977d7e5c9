package com.elberex.core.module.operators

import android.view.View
import com.elberex.core.module.ElberexModule
import com.elberex.modules.Module
import com.elberex.router.navigation.Navigation
import com.elberex.router.navigation.NavigationKey
import com.elberex.router.navigation.NavigationKey.Back
import com.elberex.router.navigation.NavigationKey.BackToMark
import com.elberex.router.navigation.NavigationKey.Forward
import com.elberex.router.navigation.NavigationKey.NewRoot
import com.elberex.router.navigation.NavigationKey.Replace
import com.elberex.router.navigation.NavigationOperator
import com.elberex.router.navigation.NavigationResult
import com.elberex.router.navigation.NavigationResult.Ok
import com.elberex.router.navigation.NavigationState

/**
 * При навигации вперёд скрыть контейнер текущего модуля (если экран нового модуля не прозрачный), при возврате показать контейнер предыдущего модуля
 */
class ModuleContainerVisibilityNavigationOperator : NavigationOperator<Module> {
    override fun handleNavigation(key: NavigationKey, state: NavigationState<Module>, navigation: Navigation<Module>): NavigationResult {
        when (key) {
            NewRoot,
            Replace,
            Forward,
            BackToMark -> {

                // Read before navigation applies, so currentNode is still the module being left;
                // for NewRoot and Replace that is the module being dropped.
                val moduleContainer = (state.currentNode?.data?.item as? ElberexModule<*, *>)?.moduleViewContainer

                val screen = (navigation.entry?.item as? ElberexModule<*, *>)?.router?.currentScreen
                // A transparent screen or a null screen check result other than true counts as
                // opaque, so the container below is hidden unless transparency is explicitly true.
                if (screen?.view?.isTransparent != true) {
                    moduleContainer?.visibility = View.GONE
                }
            }
            Back -> {
                // On Back the parent node is the module about to become current, so its container
                // is shown again; a non-ElberexModule parent is left untouched.
                val previousModule = state.currentNode?.parent?.data?.item as? ElberexModule<*, *>
                val viewContainer = previousModule?.moduleViewContainer
                if (viewContainer != null) {
                    viewContainer.visibility = View.VISIBLE
                }
            }
            else -> Unit
        }

        // Always Ok: this operator only changes visibility and never blocks or redirects
        // navigation.
        return Ok
    }

    override fun reapplyToCurrentState(state: NavigationState<Module>) {
    }
}
