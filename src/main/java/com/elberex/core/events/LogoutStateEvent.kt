package com.elberex.core.events

/**
 * Only the first Logout reaches listeners; repeats are swallowed until Login.
 */
class LogoutStateEvent : SwitchableEvent() {
    override fun switchStateOnClasses() = listOf(CoreEvents.Logout::class.java)

    override fun switchStateOffClasses() = listOf(CoreEvents.Login::class.java)
}
