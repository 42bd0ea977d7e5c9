/*
 * Serves as a base for screens that supply their own Android view. It plugs a stub view, an empty
 * presenter and an interactor from the application assembly into Screen. It also maps Screen's
 * lifecycle callbacks onto onCreate, onResume, onPause and onDestroy hooks for subclasses.
 */
package com.elberex.core.experemental.screens

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.empty.EmptyPresenter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
open class AndroidScreen : Screen<RouterWrapper, EmptyPresenter, StubAndroidView, Interactor, ScreenArguments>(
        BaseApp.application.assembly.getInstance(EmptyPresenter::class.java),
        BaseApp.application.assembly.getInstance(StubAndroidView::class.java),
        BaseApp.application.assembly.getInstance(Interactor::class.java)
) {

    val context: Context get() = view.context

    protected val router: RouterWrapper get() = presenter.router

    /**
     * onCreate fires only on the call that moves the screen from unconstructed to constructed, so
     * repeated construct calls do not run it again.
     */
    override fun construct() {
        val isConstructed = isConstructed()
        super.construct()
        if (!isConstructed && isConstructed()) {
            onCreate()
        }
    }

    /**
     * Each hook runs after the base class has finished its own handling.
     */
    override fun showed() {
        super.showed()
        onResume()
    }

    override fun hided() {
        super.hided()
        onPause()
    }

    override fun destroy() {
        super.destroy()
        onDestroy()
    }

    /**
     * Replaces the stub's current content with the given view.
     */
    fun setView(view: View) {
        this.view.setView(view)
    }

    open fun onCreate() = Unit

    open fun onResume() = Unit

    open fun onPause() = Unit

    open fun onDestroy() = Unit

    fun getRoot(): ViewGroup {
        return view.root as ViewGroup
    }

}
