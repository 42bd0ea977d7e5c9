/*
 * Holds tag titles as plain strings rather than as ComponentData items.
 */
package com.elberex.core.data

data class TagsComponent(val tags: List<String>)
