package com.elberex.learningprograms.data.api.response

/**
 * Certificate issued for a passed program; date is a timestamp.
 */
class ProgramCertificateDto(
    val id: Int,
    val name: String?,
    val url: String?,
    val date: Long
)
