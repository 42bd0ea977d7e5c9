package com.elberex.myteam.screens.home

import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * The home pager loads nothing itself: its employees and materials tabs have their own interactors.
 */
class MyTeamHomeInteractor @Inject constructor() : Interactor()
