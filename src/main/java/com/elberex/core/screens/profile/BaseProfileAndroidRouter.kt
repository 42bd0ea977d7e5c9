/*
 * Declares the profile screen's navigation actions on top of BaseRouter: downloads, rewards for a
 * user id, results by ResultType, settings, rating and messages. Subclasses implement each one.
 */
package com.elberex.core.screens.profile

import com.elberex.core.data.ResultType
import com.elberex.core.screens.BaseRouter
import com.elberex.router.Router
import com.elberex.screens.Screen

abstract class BaseProfileAndroidRouter(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    abstract fun startDownloadsScreen();

    abstract fun startProfileRewardsScreen(userId: Int);

    abstract fun startResultsScreen(type: ResultType)

    abstract fun startProfileSettingsScreen()

    abstract fun startRatingScreen()

    abstract fun startMessages()

}
