/*
 * Declares the discover pager screen by binding its router, presenter, view, interactor and
 * arguments types, and by fetching the presenter, view and interactor from the application's
 * assembly whenever a screen is constructed.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.InfinityPagerAndroidScreen
import com.elberex.discover.DiscoverRouter

class DiscoverPagerScreen : InfinityPagerAndroidScreen<
        DiscoverRouter,
        DiscoverPagerPresenter,
        DiscoverPagerView,
        DiscoverPagerInteractor,
        DiscoverPagerArguments>(
        presenter = BaseApp.getApplication().assembly.getInstance(DiscoverPagerPresenter::class.java),
        view = BaseApp.getApplication().assembly.getInstance(DiscoverPagerView::class.java),
        interactor = BaseApp.getApplication().assembly.getInstance(DiscoverPagerInteractor::class.java))
