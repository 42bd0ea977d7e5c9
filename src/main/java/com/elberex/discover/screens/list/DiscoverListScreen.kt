/*
 * Binds the discover list presenter, view and interactor, each taken from the application
 * assembly, into one screen typed by the discover router and list arguments.
 */
package com.elberex.discover.screens.list

import com.elberex.core.app.BaseApp
import com.elberex.discover.DiscoverRouter
import com.elberex.screens.Screen

class DiscoverListScreen : Screen<DiscoverRouter, DiscoverListPresenter, DiscoverListView, DiscoverListInteractor, DiscoverListArguments> (
    BaseApp.getApplication().assembly.getInstance(DiscoverListPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(DiscoverListView::class.java),
    BaseApp.getApplication().assembly.getInstance(DiscoverListInteractor::class.java),
)
