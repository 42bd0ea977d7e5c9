package com.elberex.core.data.certificates

/**
 * One certificate of a module as the server sends it; date is in seconds. Every field may be
 * absent.
 */
class CertificateDto(
    val id: Int?,
    val order: Int?,
    val name: String?,
    val date: Long?,
    val url: String?
)
