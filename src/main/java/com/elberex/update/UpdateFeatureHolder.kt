/*
 * Builds the update feature as a FeatureModule. create registers UpdateFeature's companion in the
 * assembly before returning a new UpdateFeature. reset runs the base reset and then removes that
 * registration.
 */
package com.elberex.update

import com.elberex.core.app.BaseApp
import com.elberex.feature_api.FeatureDependencies
import com.elberex.feature_api.FeatureModule
import com.elberex.update_api.UpdateFeatureApi

object UpdateFeatureHolder : FeatureModule<UpdateFeatureApi, FeatureDependencies>() {

    private val assembly = BaseApp.application.assembly

    override fun create(dependencies: FeatureDependencies): UpdateFeatureApi {
        assembly.addDependencyContainer(UpdateFeature.Companion)
        return UpdateFeature()
    }

    override fun reset() {
        super.reset()
        assembly.removeModule(UpdateFeature.Companion)
    }

}
