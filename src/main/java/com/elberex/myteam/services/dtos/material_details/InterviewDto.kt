package com.elberex.myteam.services.dtos.material_details

/**
 * The survey block of a material; the app reads none of its fields.
 */
class InterviewDto
