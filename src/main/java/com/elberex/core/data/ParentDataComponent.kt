/*
 * Carries a non-null parent name together with an integer id.
 */
package com.elberex.core.data

class ParentDataComponent(
        val parentName: String,
        val id: Int)
