package com.elberex.info.screens.tablet.main

import com.elberex.info.InfoAndroidRouter
import com.elberex.info.screens.empty.EmptyStubScreen
import com.elberex.info.screens.main.InfoCategoriesAndroidScreen
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * Tablet root of the module: the categories on the left; the right pane is empty until a
 * category is chosen, then it shows that category's materials.
 */
class MainTabletScreen @Inject constructor(
    presenter: MainTabletPresenter,
    view: MainTabletView,
    interactor: Interactor
) : DualPaneScreen<InfoAndroidRouter, MainTabletPresenter, MainTabletView, Interactor, MaterialsArguments>(presenter, view, interactor) {

    override fun getLeftScreenClass(): Class<out Screen<*, *, *, *, *>> = InfoCategoriesAndroidScreen::class.java

    override fun getRightScreenClass(): Class<out Screen<*, *, *, *, *>> = EmptyStubScreen::class.java

    override fun setArguments(arguments: MaterialsArguments) {
        super.setArguments(arguments)
        module.router.startMaterialsListScreen(arguments.categoryId)
    }
}
