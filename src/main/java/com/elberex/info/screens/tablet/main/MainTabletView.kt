package com.elberex.info.screens.tablet.main

import com.elberex.core.getModuleTitle
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screen.dualpane.DualPaneView

/**
 * Tablet: the categories on the left, the chosen category's materials on the right.
 */
class MainTabletView : DualPaneView<MainTabletPresenter>() {

    override fun getTitle(): String = getModuleTitle() ?: ""

    override fun menuView(): AndroidView<*> = (screen as MainTabletScreen).left.view
}
