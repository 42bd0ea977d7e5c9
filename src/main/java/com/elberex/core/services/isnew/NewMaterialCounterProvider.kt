package com.elberex.core.services.isnew

import javax.inject.Provider

/**
 * The last counted number of new materials of one module.
 */
class NewMaterialCounterProvider : Provider<Int> {
    @Volatile
    private var count: Int = 0

    override fun get(): Int = count

    fun set(count: Int) {
        this.count = count
    }
}
