package com.elberex.providers

import com.elberex.feather.Provides
import com.elberex.feature_api.FeatureDependencies
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.update.UpdateFeatureHolder
import com.elberex.update_api.UpdateFeatureApi

/**
 * The APIs of the feature modules; each holder builds its feature once.
 */
class FeatureModules : DependencyContainer {

    @Provides
    fun provideUpdateFeature(): UpdateFeatureApi = UpdateFeatureHolder.get(object : FeatureDependencies {})
}
