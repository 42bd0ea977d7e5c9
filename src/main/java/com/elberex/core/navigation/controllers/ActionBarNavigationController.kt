/*
 * Keeps the activity's action bar in step with the screen that navigation lands on. handle picks
 * the target screen from the navigation key, and reapplyToCurrentState takes the current node;
 * both pass it to applyToolbar. applyToolbar rebinds the menu and title only for screens whose
 * view is not transparent. It always refreshes the back icon, the toolbar shadow and the drawer
 * lock.
 */
package com.elberex.core.navigation.controllers

import android.view.View
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.navigation.menu.IsNewMenuProvider
import com.elberex.core.view.ToolbarControllerWithDrawable
import com.elberex.router.NavigationController
import com.elberex.router.navigation.Navigation
import com.elberex.router.navigation.NavigationKey
import com.elberex.router.navigation.NavigationState
import com.elberex.screens.Screen
import com.elberex.screens.android.app.activity.BaseModuleActivity
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.screens.android.view.ToolbarController

/**
 * Если изменился таргет, обновляем меню и заголовок
 */
class ActionBarNavigationController(private val activity: BaseModuleActivity) :
        NavigationController<Screen<*, *, *, *, *>> {

    private val isNewMenuProvider: IsNewMenuProvider by lazy {
        BaseApp
            .getApplication()
            .assembly.getInstance(IsNewMenuProvider::class.java)
    }
    private val toolbarController: ToolbarController by lazy {
        BaseApp
            .getApplication()
            .assembly.getInstance(ToolbarController::class.java)
    }
    private val toolbarShadow = activity.findViewById<View>(R.id.toolbar_shadow)
    private val toolbar = activity.findViewById<View>(R.id.toolbar)

    override fun handle(key: NavigationKey, state: NavigationState<Screen<*, *, *, *, *>>, navigation: Navigation<Screen<*, *, *, *, *>>): Boolean {
        val target: Screen<*, *, *, *, *>? = when (key) {
            // For forward-type keys the target is the incoming entry, while Back and
            // ReplaceOnContainer use the state's current node.
            NavigationKey.Forward, NavigationKey.NewRoot, NavigationKey.Replace, NavigationKey.BackToMark -> navigation.entry?.item
            NavigationKey.ReplaceOnContainer, NavigationKey.Back -> {
                state.currentNode?.data?.item
            }
        }
        if (target != null) applyToolbar(target)
        // Returns false for every key, after the toolbar has been applied when a target was found.
        return false
    }

    override fun reapplyToCurrentState(state: NavigationState<Screen<*, *, *, *, *>>) {
        val target = state.currentNode?.data?.item
        if (target != null) applyToolbar(target)
    }

    private fun updateToolbarIcon(screen: Screen<*, *, *, *, *>) {
        // On the last screen the back arrow becomes the menu icon, marked by whether any new menu
        // item exists; this only happens when the toolbar controller is a
        // ToolbarControllerWithDrawable.
        if (activity.isLastScreen) {
            //TODO перенести в коннектор
            (toolbarController as? ToolbarControllerWithDrawable)?.setBackIconToMenu(isNewMenuProvider.existAnyIsNew())
        } else {
            // A null or transparent view leaves the icon as it was.
            if (screen.view?.isTransparent?.not() ?: false) toolbarController.setBackIconToBackArrow()
        }
    }

    private fun applyToolbar(screen: Screen<*, *, *, *, *>) {
        // A transparent screen keeps the menu and title of the screen beneath it, but the icon,
        // shadow and drawer are still updated.
        if (screen.view?.isTransparent != true) {
            handleMenuAndTitle(screen)
        }
        updateToolbarIcon(screen)
        updateShadow(screen)
        updateAccessDrawer()
    }

    private fun handleMenuAndTitle(target: Screen<*, *, *, *, *>) {
        val view = target.view

        // The action bar, menu resource and menu controller are assigned before the title update
        // and invalidateOptionsMenu, which makes Android recreate the options menu.
        view.actionBar = activity.supportActionBar

        activity.menuResourceId = view.menuResourceId
        activity.setMenuController(view)

        activity.updateActionBarTitle()
        activity.invalidateOptionsMenu()
    }

    private fun updateShadow(target: Screen<*, *, *, *, *>) {
        // The screen's own layout is searched for a view with the activity shadow's id. If the
        // screen has its own shadow, the activity's shadow is hidden; otherwise it copies the
        // toolbar's visibility, so a hidden toolbar also hides the shadow.
        val shadowView = target.view.root.findViewById<View>(toolbarShadow.id)
        if (shadowView == null) {
            toolbarShadow?.visibility = toolbar.visibility
        } else {
            toolbarShadow?.visibility = View.GONE
        }
    }

    private fun updateAccessDrawer() {
        (activity as? ContainerActivity)?.apply {
            // The drawer can be opened only on the last screen; activities that are not a
            // ContainerActivity are left untouched.
            if (isLastScreen) {
                unlockDrawer()
            } else {
                lockDrawer()
            }
        }
    }
}
