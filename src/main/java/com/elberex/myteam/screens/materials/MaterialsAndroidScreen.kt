/*
 * Assembles the materials screen from an injected presenter, view and interactor, binding them to
 * the base Screen with MyTeamAndroidRouter and MaterialScreenArguments as its types.
 */
package com.elberex.myteam.screens.materials

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class MaterialsAndroidScreen @Inject constructor(
    presenter: MaterialsPresenter,
    view: MaterialsView,
    interactor: MaterialsInteractor
) : Screen<MyTeamAndroidRouter, MaterialsPresenter,
        MaterialsView, MaterialsInteractor, MaterialScreenArguments>(
    presenter,
    view,
    interactor
)
