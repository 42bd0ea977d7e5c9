package com.elberex.myteam.services.dtos.materials

/**
 * The survey block of a team material; the app reads none of its fields.
 */
class MaterialsInterview
