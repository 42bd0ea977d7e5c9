/*
 * Assembles the deadline content screen from its presenter, view and interactor. Each of the three
 * is fetched from the application's assembly through getInstance when the screen is constructed.
 */
package com.elberex.profile.screens.deadline_content

import com.elberex.core.app.BaseApp
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.Screen

class DeadlineContentScreen :
    Screen<ProfileAndroidRouter, DeadlineContentPresenter, DeadlineContentView, DeadlineContentInteractor, DeadlineContentArguments>(
        BaseApp.getApplication()
            .getAssembly()
            .getInstance(DeadlineContentPresenter::class.java),
        BaseApp.getApplication()
            .getAssembly()
            .getInstance(DeadlineContentView::class.java),
        BaseApp.getApplication()
            .getAssembly()
            .getInstance(DeadlineContentInteractor::class.java)
    )
