/*
 * Binds the favorite materials list presenter, view and interactor into the generic Screen base,
 * fixing its router to ProfileAndroidRouter and its arguments to plain ScreenArguments.
 */
package com.elberex.profile.screens.favorites

import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * javax.inject supplies all three parts; the class adds no behavior of its own.
 */
class FavoriteMaterialsListScreen @Inject constructor(
    presenter: FavoriteMaterialsListPresenter,
    view: FavoriteMaterialsListView,
    interactor: FavoriteMaterialsListInteractor
) : Screen<ProfileAndroidRouter, FavoriteMaterialsListPresenter,
        FavoriteMaterialsListView,
        FavoriteMaterialsListInteractor,
        ScreenArguments>(presenter, view, interactor)
