/*
 * Pairs a search screen on the left with a material details screen on the right for tablets, and
 * hands the same MaterialsArguments to both panes. The class getters tell the base which screens
 * to create. The typed getLeft and getRight overrides cast what the base returns to those types.
 */
package com.elberex.info.screens.tablet.search

import com.elberex.info.InfoAndroidRouter
import com.elberex.info.screens.details.InfoMaterialDetailsAndroidScreen
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.screens.search.SearchAndroidScreen
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class MaterialSearchTabletScreen @Inject constructor(presenter: MaterialSearchTabletPresenter,
                                                     view: MaterialSearchTabletView,
                                                     interactor: Interactor)
    : SearchTabletScreen<InfoAndroidRouter, MaterialSearchTabletPresenter, MaterialSearchTabletView, Interactor, MaterialsArguments>(presenter, view, interactor) {
    override fun getLeftScreenClass(): Class<out Screen<*, *, *, *, *>> {
        return SearchAndroidScreen::class.java
    }

    override fun getRightScreenClass(): Class<out Screen<*, *, *, *, *>> {
        return InfoMaterialDetailsAndroidScreen::class.java
    }

    /**
     * The cast only holds while getLeftScreenClass names this same type; changing one without the
     * other throws ClassCastException.
     */
    override fun getLeft(): SearchAndroidScreen {
        return super.getLeft() as SearchAndroidScreen
    }

    override fun getRight(): InfoMaterialDetailsAndroidScreen {
        return super.getRight() as InfoMaterialDetailsAndroidScreen
    }

    override fun setArguments(arguments: MaterialsArguments) {
        super.setArguments(arguments)
        // Arguments go to the base first, then to the left pane, then to the right pane, with the
        // same object shared by both panes.
        left.setArguments(arguments)
        right.setArguments(arguments)
    }
}
