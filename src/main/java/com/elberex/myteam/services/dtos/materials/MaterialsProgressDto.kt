/*
 * Progress counters for a material: success, fail and not-started counts, all integers.
 */
package com.elberex.myteam.services.dtos.materials

class MaterialsProgressDto(val success: Int,
                           val fail: Int,
                           val notStarted: Int)
