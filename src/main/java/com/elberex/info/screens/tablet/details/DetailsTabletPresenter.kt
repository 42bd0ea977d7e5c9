package com.elberex.info.screens.tablet.details

import com.elberex.info.InfoAndroidRouter
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.screens.android.screen.dualpane.DualPanePresenter
import com.elberex.screens.types.base.interactor.Interactor

/**
 * The panes do the work; this presenter only holds the arguments.
 */
class DetailsTabletPresenter : DualPanePresenter<InfoAndroidRouter, DetailsTabletView, Interactor, MaterialsArguments>()
