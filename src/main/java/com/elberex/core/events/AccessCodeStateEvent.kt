/*
 * Tracks whether an access-code prompt is active: AccessCodeNeeded or AccessCodeSkip turns it on,
 * and AccessCodeEntered or AccessCodeScreenExit turns it off.
 */
package com.elberex.core.events

class AccessCodeStateEvent : SwitchableEvent() {
    override fun switchStateOnClasses() = listOf(
        CoreEvents.AccessCodeNeeded::class.java,
        CoreEvents.AccessCodeSkip::class.java
    )

    override fun switchStateOffClasses() = listOf(
        CoreEvents.AccessCodeEntered::class.java,
        CoreEvents.AccessCodeScreenExit::class.java
    )

}
