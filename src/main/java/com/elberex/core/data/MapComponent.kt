/*
 * Holds a replaceable map from keys of any type to ComponentData.
 */
package com.elberex.core.data

class MapComponent(
    var map: Map<Any, ComponentData>
)
