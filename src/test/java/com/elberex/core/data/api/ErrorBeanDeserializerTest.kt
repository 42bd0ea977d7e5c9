/*
 * Parses error envelopes with a Gson instance that has ErrorBeanDeserializer registered for
 * ErrorBean. The result is read through errorLog, log and isError.
 */
package com.elberex.core.data.api

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Server error envelopes: "log" comes as one object or as an array.
@RunWith(RobolectricTestRunner::class)
class ErrorBeanDeserializerTest {

    private val gson = GsonBuilder().registerTypeAdapter(ErrorBean::class.java, ErrorBeanDeserializer()).create()
    /**
     * Log entries are string maps of Any. Gson reads untyped JSON numbers in them as Double, which
     * is why the assertions expect 2.0, 1.0 and 2.0.
     */
    private val type = object : TypeToken<BaseElberexBean<Int, Map<String, Any>>>() {}.type

    @Test
    fun singleLogObjectBecomesOneEntryAndArrayKeepsAll() {
        val single: BaseElberexBean<Int, Map<String, Any>> =
            gson.fromJson("""{"error":{"code":403,"message":"denied","log":{"attempts":2}}}""", type)
        assertTrue(single.isError)
        assertEquals(403, single.error.code)
        assertEquals(1, single.error.errorLog.size)
        // log gives the single object itself, while errorLog holds it as its one entry.
        assertEquals(2.0, single.error.log!!["attempts"])

        val many: BaseElberexBean<Int, Map<String, Any>> =
            gson.fromJson("""{"error":{"code":1,"log":[{"id":1},{"id":2}]}}""", type)
        assertEquals(listOf(1.0, 2.0), many.error.errorLog.map { it["id"] })
    }

    @Test
    fun successWithoutErrorBlockIsNoError() {
        // With no error key, isError is false and success is read as 7.
        val ok: BaseElberexBean<Int, Map<String, Any>> = gson.fromJson("""{"success":7}""", type)
        assertFalse(ok.isError())
        assertEquals(7, ok.success)
    }
}
