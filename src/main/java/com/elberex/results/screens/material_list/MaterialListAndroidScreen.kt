/*
 * Material list page with no constructor parameters. Its presenter, view and interactor are
 * obtained from the application's assembly when an instance is constructed.
 */
package com.elberex.results.screens.material_list

import com.elberex.core.app.BaseApp
import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.Screen

class MaterialListAndroidScreen : Screen<
        ResultsAndroidRouter,
        MaterialListPresenter,
        MaterialListAndroidView,
        MaterialListInteractor,
        MaterialListArguments>(
    BaseApp.application.assembly
        .getInstance(MaterialListPresenter::class.java),
    BaseApp.application.assembly
        .getInstance(MaterialListAndroidView::class.java),
    BaseApp.application.assembly
        .getInstance(MaterialListInteractor::class.java)
)
