package com.elberex.core.events

/**
 * Only the first NeedUpdateApplication reaches listeners; repeats are swallowed until
 * FinishUpdateApplication.
 */
class NeedUpdateStateEvent : SwitchableEvent() {
    override fun switchStateOnClasses() = listOf(CoreEvents.NeedUpdateApplication::class.java)

    override fun switchStateOffClasses() = listOf(CoreEvents.FinishUpdateApplication::class.java)
}
