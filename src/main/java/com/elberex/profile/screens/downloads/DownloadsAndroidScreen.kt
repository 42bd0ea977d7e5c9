/*
 * Declares the downloads screen as a content screen. The screen takes its presenter, view and
 * interactor from the application assembly, in that order, when it is constructed, and routes
 * through the profile router.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

class DownloadsAndroidScreen :
    Screen<ProfileAndroidRouter, DownloadsPresenter, DownloadsAndroidView, DownloadsInteractor, ScreenArguments>(
        BaseApp.getApplication().assembly.getInstance(DownloadsPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(DownloadsAndroidView::class.java),
        BaseApp.getApplication().assembly.getInstance(DownloadsInteractor::class.java)
    ), ContentScreen
