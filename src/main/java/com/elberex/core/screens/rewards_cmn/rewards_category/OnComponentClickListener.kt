/*
 * Receives taps on a component, with that component's data.
 */
package com.elberex.core.screens.rewards_cmn.rewards_category

import com.elberex.core.data.ComponentData

interface OnComponentClickListener {
    fun onClick(data: ComponentData)
}
