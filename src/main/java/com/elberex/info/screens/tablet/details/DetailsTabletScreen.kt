/*
 * Dual-pane tablet screen that shows the materials list on the left and the material details on
 * the right, each built from the class returned below. Arguments set on this screen are passed on
 * to the left pane, so the list loads the same category.
 */
package com.elberex.info.screens.tablet.details

import com.elberex.info.InfoAndroidRouter
import com.elberex.info.screens.details.InfoMaterialDetailsAndroidScreen
import com.elberex.info.screens.materials.MaterialsAndroidScreen
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * Tablet: the materials of a category on the left, the chosen material on the right.
 */
class DetailsTabletScreen @Inject constructor(
    presenter: DetailsTabletPresenter,
    view: DetailsTabletView,
    interactor: Interactor
) : DualPaneScreen<InfoAndroidRouter, DetailsTabletPresenter, DetailsTabletView, Interactor, MaterialsArguments>(presenter, view, interactor) {

    override fun getLeftScreenClass(): Class<out Screen<*, *, *, *, *>> = MaterialsAndroidScreen::class.java

    override fun getRightScreenClass(): Class<out Screen<*, *, *, *, *>> = InfoMaterialDetailsAndroidScreen::class.java

    /**
     * The cast holds only while getLeftScreenClass names MaterialsAndroidScreen; change both
     * together.
     */
    override fun getLeft(): MaterialsAndroidScreen = super.getLeft() as MaterialsAndroidScreen

    override fun setArguments(arguments: MaterialsArguments) {
        super.setArguments(arguments)
        // The base class takes the arguments first, then the left pane gets the same ones.
        left.setArguments(arguments)
    }
}
