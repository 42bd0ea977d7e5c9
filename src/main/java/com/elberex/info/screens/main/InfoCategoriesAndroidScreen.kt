/*
 * Wires the injected presenter, view and interactor of the info categories list into one Screen,
 * typed with InfoAndroidRouter for routing and MaterialsArguments as its arguments.
 */
package com.elberex.info.screens.main

import com.elberex.info.InfoAndroidRouter
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.screens.Screen
import javax.inject.Inject

class InfoCategoriesAndroidScreen @Inject constructor(
        presenter: InfoCategoriesPresenter,
        view: InfoCategoriesAndroidView,
        interactor: InfoCategoriesInteractor
) : Screen<InfoAndroidRouter, InfoCategoriesPresenter, InfoCategoriesAndroidView, InfoCategoriesInteractor, MaterialsArguments>(
        presenter, view, interactor)
