/*
 * Immutable holder for one level's id, name, order, availability and update time.
 */
package com.elberex.core.data.user

class MaterialLevel(val id: Int,
                      val name: String,
                      val order: Int,
                      val isAvailable: Boolean,
                      val updatedAt: Long)
