/*
 * Holds tags as ComponentData items, unlike TagsComponent, which holds plain strings.
 */
package com.elberex.core.data

data class TagListComponent(val tags: List<ComponentData>)
