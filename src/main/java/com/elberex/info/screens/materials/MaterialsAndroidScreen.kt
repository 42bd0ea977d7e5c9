/*
 * Assembles the materials screen from its injected presenter, Android view and interactor, typed
 * to the info router and MaterialsArguments.
 */
package com.elberex.info.screens.materials

import com.elberex.info.InfoAndroidRouter
import com.elberex.screens.Screen

import javax.inject.Inject

open class MaterialsAndroidScreen
@Inject
constructor(
        presenter: MaterialsPresenter,
        view: MaterialsAndroidView,
        interactor: MaterialsInteractor
) : Screen<InfoAndroidRouter, MaterialsPresenter, MaterialsAndroidView, MaterialsInteractor, MaterialsArguments>(presenter, view, interactor)
