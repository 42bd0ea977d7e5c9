/*
 * Assembles the filter screen from the presenter, view and interactor instances taken from the
 * application's assembly when the screen object is created.
 */
package com.elberex.core.screens.filter

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor

class FilterScreen: Screen<BaseRouter, FilterPresenter, FilterAndroidView, Interactor, FilterScreenArguments>(
    BaseApp.application.assembly.getInstance(FilterPresenter::class.java),
    BaseApp.application.assembly.getInstance(FilterAndroidView::class.java),
    BaseApp.application.assembly.getInstance(Interactor::class.java)
)
