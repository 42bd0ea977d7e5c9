/*
 * Drives ErrorChecker.checkError with hand-built Retrofit responses and records every event it
 * fires through a fake AppEventBus. Each test checks the exception type thrown for one error code.
 * It also checks which events, if any, were fired on the way.
 */
package com.elberex.core.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response

// Server error codes every API call is checked for: logout, maintenance, and
// a plain failure for codes without a reaction.
@RunWith(RobolectricTestRunner::class)
class ErrorCheckerTest {

    /**
     * Both fire methods append here, so the assertions see an event whichever of the two the
     * checker uses.
     */
    private val fired = mutableListOf<AppEvent>()

    private val checker = ErrorChecker(object : AppEventBus {
        override fun fireEvent(event: AppEvent) {
            fired += event
        }

        override fun fireEventOnUiThread(event: AppEvent) {
            fired += event
        }

        // No listener bookkeeping is needed, so these do nothing.
        override fun addListener(listener: AppEventListener) = Unit
        override fun removeListener(listener: AppEventListener) = Unit
        override fun removeListenersByClass(cls: Class<*>) = Unit
        override fun removeAllListener() = Unit
    })

    /**
     * Every failure uses HTTP 401 with the same envelope, so only the body's error code differs
     * between tests.
     */
    private fun failed(code: Int): Response<BaseElberexBean<Any, Any>> = Response.error(
        401, """{"success":null,"error":{"code":$code,"message":"m"}}""".toResponseBody()
    )

    @Test
    fun expiredSessionLogsOutAndStopsLoading() {
        val e = assertThrows(UpdateException::class.java) { checker.checkError(failed(3009)) }
        assertEquals(3009, e.errorCode)
        assertTrue(e.shouldStopSync())
        // single() also fails if more or fewer than one event was fired.
        assertTrue(fired.single() is CoreEvents.Logout)
    }

    @Test
    fun maintenanceHasItsOwnException() {
        assertThrows(MaintenanceException::class.java) { checker.checkError(failed(1000)) }
        assertTrue(fired.single() is CoreEvents.Maintenance)
    }

    @Test
    fun otherCodesOnlyFail() {
        val e = assertThrows(UpdateException::class.java) { checker.checkError(failed(5001)) }
        assertFalse(e.shouldStopSync())
        // A code without a reaction fires no event at all.
        assertTrue(fired.isEmpty())
    }

    @Test
    fun emptySuccessfulAnswerIsARequestError() {
        assertThrows(RequestException::class.java) {
            // A successful response whose body is null counts as a request error, not an update
            // error.
            checker.checkError(Response.success<BaseElberexBean<Any, Any>>(null))
        }
    }
}
