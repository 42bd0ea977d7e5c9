/*
 * Marker interface with no members; FeatureModule bounds the dependencies type D it passes to
 * create by it.
 */
package com.elberex.feature_api

interface FeatureDependencies
