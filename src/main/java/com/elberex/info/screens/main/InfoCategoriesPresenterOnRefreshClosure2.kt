package com.elberex.info.screens.main

/**
 * Empty handler, so a failed refresh leaves the current list unchanged.
 */
internal class InfoCategoriesPresenterOnRefreshClosure2 : suspend (Throwable) -> Unit {

    // Refresh errors are deliberately ignored.
    override suspend fun invoke(e: Throwable) {
    }
}
