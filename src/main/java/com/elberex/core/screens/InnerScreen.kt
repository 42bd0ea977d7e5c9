package com.elberex.core.screens

import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * A wrapper screen that asks the module to assemble the screen class given by getScreenClass, then
 * takes that screen's presenter, view and interactor as its own. Rebinding happens in construct
 * when no inner screen exists yet, and again on every setArguments call. The lifecycle calls run
 * on the wrapper first and then on the inner screen.
 */
abstract class InnerScreen<
        ROUTER : RouterWrapper,
        PRESENTER : Presenter<ROUTER, VIEW, INTERACTOR, ARGUMENTS>,
        VIEW : AndroidView<PRESENTER>,
        INTERACTOR : Interactor,
        ARGUMENTS : ScreenArguments> constructor(
    presenter: PRESENTER,
    view: VIEW,
    interactor: INTERACTOR
) : Screen<ROUTER, PRESENTER, VIEW, INTERACTOR, ARGUMENTS>(presenter, view, interactor) {

    abstract fun getScreenClass(): Class<out Screen<*, *, *, *, *>>

    var screen: Screen<*, *, *, *, *>? = null

    /**
     * If assembly returns null, the method returns early and keeps the earlier parts. The parts
     * are replaced before super.bind(module), so the bind sees the new ones. Each part then gets
     * the inner screen, not this wrapper, and the arguments are stored again.
     */
    private fun rebind(arg: ARGUMENTS?) {
        val screen = module.assembleScreenUnsafe(getScreenClass()) ?: return
        this.screen = screen
        // These casts are unchecked, so a class from getScreenClass whose parts do not match the
        // type parameters fails only when those parts are used.
        this.presenter = screen.presenter as PRESENTER
        this.view = screen.view as VIEW
        this.interactor = screen.interactor as INTERACTOR
        super.bind(module)
        presenter.setScreen(screen)
        view.setScreen(screen)
        interactor.setScreen(screen)
        super.setArguments(arg)
    }

    /**
     * A wrapper started without arguments is bound to its real screen before its view is built.
     */
    override fun construct() {
        if (screen == null) rebind(arguments)
        super.construct()
    }

    override fun setArguments(args: ARGUMENTS) {
        // Arguments are stored before rebind, which builds a new inner screen and stores them
        // again on the new parts.
        super.setArguments(args)
        rebind(args)
    }

    override fun showed() {
        super.showed()
        screen?.showed()
    }

    override fun paused() {
        super.paused()
        screen?.paused()
    }

    override fun hided() {
        super.hided()
        screen?.hided()
    }

    /**
     * The inner screen is destroyed after the wrapper. After that, this screen still holds the
     * reference to it.
     */
    override fun destroy() {
        super.destroy()
        screen?.destroy()
    }


}
