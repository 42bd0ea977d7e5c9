/*
 * Tablet search view whose menu comes from the left pane's view.
 */
package com.elberex.info.screens.tablet.search

import com.elberex.screens.android.screen.base.AndroidView

class MaterialSearchTabletView : SearchTabletView<MaterialSearchTabletPresenter>() {

    override fun menuView(): AndroidView<*> {
        return (screen as MaterialSearchTabletScreen).left.view
    }
}
