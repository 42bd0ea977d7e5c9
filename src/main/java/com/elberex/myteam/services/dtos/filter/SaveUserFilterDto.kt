/*
 * Wraps one user filter so it sits under a single filter field.
 */
package com.elberex.myteam.services.dtos.filter

class SaveUserFilterDto(val filter: UserFilterDto)
