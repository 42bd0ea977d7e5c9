package com.elberex.finaltest.screens.common_test

/**
 * Told when a test's session has ended (and its result, if kept, is stored).
 */
fun interface OnEndSessionListener {
    fun onEndSession()
}
