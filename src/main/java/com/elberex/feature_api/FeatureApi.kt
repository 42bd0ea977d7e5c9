/*
 * Marker interface with no members; FeatureModule bounds its result type T by it.
 */
package com.elberex.feature_api

interface FeatureApi
