/*
 * Two integer fields for an event material: its start date and the user's status.
 */
package com.elberex.myteam.services.dtos.materials

class MaterialDetailsEvent(val startDate: Int,
                           val userStatus: Int)
