/*
 * Keeps one open Sentry transaction per Metric between startEvent and stopEvent, and tags it with
 * the metric name and caller attributes. Starting the same key again replaces the stored
 * transaction.
 */
package com.elberex.core.services.analytics.sentry

import com.elberex.core.services.analytics.Metric
import com.elberex.core.services.analytics.PerformanceTracker
import io.sentry.ITransaction
import io.sentry.Sentry

class SentryPerformanceTracker : PerformanceTracker {

    private val transactions: MutableMap<Metric, ITransaction> = mutableMapOf()

    override fun startEvent(key: Metric, attrs: Map<String, Any>) {
        // "com.app.LoginScreen" is named "LoginScreen", and the full name is kept as the
        // screen_class tag.
        val transaction = Sentry.startTransaction(key.name.substringAfterLast("."), key.operation)
        transaction.setTag("screen_class", key.name)
        transactions[key] = transaction

        // Each value is cast to String, so a value of any other type throws ClassCastException.
        attrs.forEach { (k, v) ->
            transaction.setTag(k, v as String)
        }
    }

    override fun stopEvent(key: Metric, attrs: Map<String, Any>) {
        // A stop with no earlier start for the key does nothing.
        val transaction = transactions[key] ?: return
        attrs.forEach { (k, v) ->
            transaction.setTag(k, v as String)
        }
        transaction.finish()
    }
}
