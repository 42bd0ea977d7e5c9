/*
 * Drives BaseDetailsPresenter through a subclass that counts fetches and shows. The test checks
 * when showing the screen asks the server again.
 */
package com.elberex.core.screens.details

import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import org.junit.Assert.assertEquals
import org.junit.Test

class BaseDetailsPresenterTest {

    /** Receives synchronously, like the player presenters; the server may have nothing. */
    private class Details(var serverHasData: Boolean) :
        BaseDetailsPresenter<RouterWrapper, AndroidView<*>, Interactor, ScreenArguments>() {
        var data = false
        var received = 0
        var shown = 0
        override fun loadData() = data
        /**
         * Counts the fetch, stores whether the server had data, and reports success at once. This
         * lets the base class decide about showing within the same call.
         */
        override fun receiveData() {
            received++
            data = serverHasData
            onReceiveSuccess()
        }
        override fun onDataLoaded() {
            super.onDataLoaded()
            shown++
        }
    }

    @Test
    fun emptyServerAnswerIsAskedOnceUntilNeedReload() {
        val details = Details(serverHasData = false)
        // After an empty answer, a second showed does not fetch again and nothing is shown.
        // needReload followed by reloadData fetches and shows, and a later showed shows without a
        // new fetch.
        details.showed()
        details.showed()
        assertEquals(1, details.received)
        assertEquals(0, details.shown)

        details.serverHasData = true
        details.needReload()
        details.reloadData()
        assertEquals(2, details.received)
        assertEquals(1, details.shown)

        details.showed()
        assertEquals(2, details.received)
        assertEquals(2, details.shown)
    }
}
