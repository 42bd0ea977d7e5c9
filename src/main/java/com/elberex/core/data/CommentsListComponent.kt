/*
 * Holds a replaceable reference to a list of ComponentData items.
 */
package com.elberex.core.data

class CommentsListComponent(
    var items: List<ComponentData>
)
