/*
 * Groups chip entries as a list of ComponentData items.
 */
package com.elberex.core.data

data class TagChipsComponent(val chips: List<ComponentData>)
