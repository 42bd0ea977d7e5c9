package com.elberex.myteam.screens.material_details

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * One team material with the status of each employee; its arguments are MaterialDetailsArgument.
 */
class MaterialDetailsAndroidScreen @Inject constructor(
    presenter: MaterialDetailsPresenter,
    view: MaterialDetailsView,
    interactor: MaterialDetailsInteractor
) : Screen<MyTeamAndroidRouter, MaterialDetailsPresenter,
        MaterialDetailsView, MaterialDetailsInteractor, MaterialDetailsArgument>(
    presenter,
    view,
    interactor
)
