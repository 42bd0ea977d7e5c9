/*
 * Builds a screen whose pages are child screens, created from the classes returned by
 * getScreenClasses and kept in one list that the paired PagerAndroidView reads to build its pages
 * and tabs. Child screens that implement IsNewOwner get this screen as their listener, so their
 * new-item counts reach the view's tab badges through isNewChanged.
 */
package com.elberex.core.screens

import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

abstract class PagerAndroidScreen<ROUTER : RouterWrapper, PRESENTER : Presenter<ROUTER, VIEW, INTERACTOR, ARGUMENTS>, VIEW : PagerAndroidView<PRESENTER>, INTERACTOR : Interactor, ARGUMENTS : ScreenArguments>(
        presenter: PRESENTER,
        view: VIEW,
        interactor: INTERACTOR)
    : Screen<ROUTER, PRESENTER, VIEW, INTERACTOR, ARGUMENTS>(presenter, view, interactor), IsNewListener {

    private val screens = arrayListOf<Screen<*, *, *, *, *>>()
    /**
     * Fills the list lazily on the first call that finds it empty while a module is set; until
     * then it returns the empty list, and a later call tries again.
     */
    open fun getScreens(): ArrayList<Screen<*, *, *, *, *>> {
        if (screens.isEmpty() && getModule() != null) {
            initScreens(screens, getScreenClasses())
        }
        return screens
    }
    fun show(screenClass: Class<out Screen<*, *, *, *, *>>) {
        val index = getScreenClasses().indexOfFirst { it == screenClass }
        view.scrollTo(index)
    }

    override fun isNewChanged(position: Int, isNewCount: Int) {
        view.changeIsNew(position, isNewCount)
    }

    open fun initScreens(arrayOfScreens: ArrayList<Screen<*, *, *, *, *>>, arrayOfClasses: Array<Class<out Screen<*, *, *, *, *>>>) {
        arrayOfClasses.forEach {
            val screen = module.assembleScreenUnsafe(it)
            (screen as? IsNewOwner)?.setIsNewListener(this)
            arrayOfScreens.add(screen)
        }
    }

    /**
     * Goes through getScreens, so the class-listed screens are created first and this screen is
     * appended after them.
     */
    fun addScreen(screenClass: Class<out Screen<*, *, *, *, *>>, args: ScreenArguments?) {
        val screen = module.assembleScreenUnsafe(screenClass)
        (screen as? IsNewOwner)?.setIsNewListener(this)
        screen.setArguments(args)
        getScreens().add(screen)
    }

    /**
     * Returns classes of the screens which should be shown as pages in the pager
     */
    abstract fun getScreenClasses(): Array<Class<out Screen<*, *, *, *, *>>>
}
