/*
 * Shared presenter for presentation screens. It sets the view's title when the screen is shown and
 * drives the network status bar. A refresh while online shows a "connecting" bar and arms
 * showConnectionMessage. The next page load, except the very first one, then swaps that bar for an
 * "online" bar. An offline refresh only shows a toast.
 */
package com.elberex.core.screens.presentation

import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.presenter.Presenter

@ScreenOptions(lockNavigationDrawer = OptionValue.ENABLED)
abstract class PresentationPresenter<Self: PresentationPresenter<Self,V,I,A>, V: PresentationAndroidView<V, Self>, I: PresentationInteractor, A: PresentationArguments> : Presenter<RouterWrapper, V, I, A>() {

    private var showConnectionMessage = false
    /**
     * The first onPageLoaded call is swallowed, so the initial load never shows the online bar.
     */
    private var firstRun = true

    override fun showed() {
        super.showed()
        view.setTitle(arguments.title)
    }

    fun onPageError() {
        view.setNetworkUnstableBar()
    }

    fun onPageLoaded() {
        if (firstRun) {
            firstRun = false
            return
        }
        if (showConnectionMessage) {
            view.setNetworkOnlineBar()
            showConnectionMessage = false
        }
    }

    open fun onRefreshClick() {
        if (interactor.isOnline()) {
            view.setNetworkConnectingBar()
            view.refresh()
            showConnectionMessage = true
        } else {
            view.showNetworkErrorToast()

        }
    }

    /**
     * Refreshes without a status bar and without arming showConnectionMessage.
     */
    open fun onRefreshClickSupport() {
        if (interactor.isOnline()) {
            view.refresh()
        } else {
            view.showNetworkErrorToast()

        }
    }

}
