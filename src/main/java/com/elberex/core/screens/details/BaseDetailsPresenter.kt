package com.elberex.core.screens.details

import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Presenter of a details screen. Each time the screen is shown it reloads: when loadData finds
 * the data it shows them (onDataLoaded); otherwise it shows the placeholder (onDataInvalid) and,
 * once until needReload, asks receiveData to fetch them, which ends in onReceiveSuccess (reload)
 * or onReceiveFailed.
 */
abstract class BaseDetailsPresenter<ROUTER : RouterWrapper, VIEW : AndroidView<*>, INTERACTOR : Interactor, ARGUMENTS : ScreenArguments> :
    Presenter<ROUTER, VIEW, INTERACTOR, ARGUMENTS>() {

    private var isReceived = false

    /**
     * Takes the data from where they are kept; true when there are data to show.
     */
    abstract fun loadData(): Boolean

    /**
     * Fetches the data; must end in onReceiveSuccess or onReceiveFailed.
     */
    abstract fun receiveData()

    override fun showed() {
        super.showed()
        reloadData()
    }

    open fun reloadData() {
        if (loadData()) {
            onDataLoaded()
        } else {
            onDataInvalid()
            if (!isReceived) {
                isReceived = true
                receiveData()
            }
        }
    }

    /**
     * The data kept are stale: the next reload fetches them again when they are missing.
     */
    open fun needReload() {
        isReceived = false
    }

    open fun onDataLoaded() {
        detailsView()?.onDataLoaded()
    }

    open fun onDataInvalid() {
        detailsView()?.showPlaceHolder()
    }

    fun onReceiveSuccess() {
        isReceived = true
        reloadData()
    }

    fun onReceiveFailed() {
        isReceived = true
        detailsView()?.hidePlaceHolder()
    }

    private fun detailsView(): BaseDetailsView<*>? = view as? BaseDetailsView<*>
}
