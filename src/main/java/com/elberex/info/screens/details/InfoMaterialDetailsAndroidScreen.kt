/*
 * Bundles the injected details presenter, view and interactor into a Screen typed with the info
 * Android router and MaterialsArguments; it adds no behavior beyond the base constructor.
 */
package com.elberex.info.screens.details

import com.elberex.info.InfoAndroidRouter
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.screens.Screen
import javax.inject.Inject

class InfoMaterialDetailsAndroidScreen @Inject constructor(
        presenter: InfoMaterialDetailsPresenter,
        view: InfoMaterialDetailsAndroidView,
        interactor: InfoMaterialDetailsInteractor
) : Screen<InfoAndroidRouter, InfoMaterialDetailsPresenter, InfoMaterialDetailsAndroidView, InfoMaterialDetailsInteractor, MaterialsArguments>(presenter, view, interactor)
