package com.elberex.discover.actions

/**
 * One step of the discover module's work (load, like, view), run by its caller inside a coroutine.
 */
abstract class Action {

    abstract suspend fun execute(): Any
}
