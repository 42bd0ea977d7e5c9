/*
 * Navigation contract for test flows: subclasses open the result screen for a test id, optionally
 * with a timeLeft flag, and return to the tests root.
 */
package com.elberex.finaltest.routing

import com.elberex.core.screens.BaseRouter
import com.elberex.router.Router
import com.elberex.screens.Screen

abstract class CommonTestRouter(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {
    abstract fun startTestResultScreen(id: Int)
    abstract fun startTestResultScreen(id: Int, timeLeft: Boolean)
    abstract fun goBackToRootTests()
}
