/*
 * Builds the share screen by taking its presenter, view and interactor from the application
 * assembly and passing them to the generic Screen base.
 */
package com.elberex.core.screens.share_screen

import com.elberex.core.app.BaseApp
import com.elberex.screens.Screen
import com.elberex.screens.routing.RouterWrapper

class ShareAndroidScreen : Screen <RouterWrapper, SharePresenter, ShareAndroidView, ShareInteractor, ShareArguments>(
        BaseApp.application.assembly.getInstance(SharePresenter::class.java),
        BaseApp.application.assembly.getInstance(ShareAndroidView::class.java),
        BaseApp.application.assembly.getInstance(ShareInteractor::class.java)
)
