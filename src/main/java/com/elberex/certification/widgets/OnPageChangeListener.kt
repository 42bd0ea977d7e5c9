/*
 * Callback given the new page position; as a fun interface, it accepts a lambda.
 */
package com.elberex.certification.widgets

fun interface OnPageChangeListener {

    fun onPageChanged(position: Int)
}
