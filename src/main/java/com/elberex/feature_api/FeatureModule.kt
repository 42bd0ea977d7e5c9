/*
 * Caches one feature object per module instance. The first get builds it through the subclass's
 * create, and later calls return the cached object whatever dependencies they pass. reset clears
 * the cache so the next get builds it again.
 */
package com.elberex.feature_api

abstract class FeatureModule<T : FeatureApi, D : FeatureDependencies> {

    internal var instance: T? = null

    fun get(dependencies: D): T {
        if (instance == null) {
            synchronized(this::class.java) {
                instance = create(dependencies)
            }
        }
        return instance ?: error("feature is not initialized")
    }

    abstract fun create(dependencies: D): T

    open fun reset() {
        instance = null
    }

}
