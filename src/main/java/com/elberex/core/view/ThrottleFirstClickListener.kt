package com.elberex.core.view

import android.view.View

/**
 * Класс помогает не допустить двойных быстрых кликов.
 * @param delay Время между двойными кликами.
 * @param clickListener Событие клика
 *
 */
class ThrottleFirstClickListener(var delay: Int, var clickListener: ((View?) -> Unit)?) :
	View.OnClickListener {

	companion object {
		const val DEFAULT_THROTTLE_TIME = 300
	}
	var startThrottleTime: Long = 0

	constructor(): this(DEFAULT_THROTTLE_TIME, null)

	constructor(clickListener: OnClickListener): this(DEFAULT_THROTTLE_TIME, { clickListener.onClick(it) })

	constructor(clickListener: (View?) -> Unit): this(DEFAULT_THROTTLE_TIME, clickListener)

	override fun onClick(v: View?) {
		val now = System.currentTimeMillis()
		// Strictly greater: a click exactly delay milliseconds after the last accepted one is
		// dropped; with 300, clicks at 0 and 301 both pass.
		if (now - startThrottleTime > delay) {
			// Only accepted clicks restart the window, so taps arriving every 200 ms fire only
			// every other one.
			startThrottleTime = now
			clickListener?.invoke(v)
		}
	}

	interface OnClickListener {
		fun onClick(v: View?)
	}
}
