/*
 * Supplies drawable resource ids for the checking state; the stub and secondary getters return the
 * same drawable.
 */
package com.elberex.core.providers

import com.elberex.core.R

class StatusIconProvider {
    fun getOnCheckingStub(): Int = R.drawable.ic_stub_checking_material_component_bg_secondary
    fun getOnChecking(): Int = R.drawable.ic_material_checking
    fun getOnCheckingSecondary(): Int = R.drawable.ic_stub_checking_material_component_bg_secondary

    val onChecking: Int
        @JvmName("onCheckingValue") get() = getOnChecking()
}
