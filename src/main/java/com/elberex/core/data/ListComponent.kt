/*
 * Holds a list of ComponentData items that can be replaced whole.
 */
package com.elberex.core.data

class ListComponent(
    var items: List<ComponentData>
)
