/*
 * Handles a failed user-count load by only printing the error's stack trace.
 */
package com.elberex.myteam.screens.employees_filter

class EmployeesFilterPresenterInvalidateUserCountClosure1x3 : suspend (Throwable) -> Unit {

    override suspend fun invoke(error: Throwable) {
        error.printStackTrace()
    }
}
