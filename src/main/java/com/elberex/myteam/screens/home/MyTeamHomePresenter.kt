package com.elberex.myteam.screens.home

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * The team pager: its tabs get their arguments from MyTeamHomeScreen; this only titles the pager
 * when another manager's team is shown.
 */
class MyTeamHomePresenter @Inject constructor() :
    Presenter<MyTeamAndroidRouter, MyTeamHomeView, MyTeamHomeInteractor, MyTeamHomeArgument>() {

    override fun viewCreated() {
        super.viewCreated()
        // No arguments means the root home screen, which is the user's own team.
        if (arguments?.currentUserTeam == false) {
            view.setAnotherTeamTitle()
        }
    }
}
