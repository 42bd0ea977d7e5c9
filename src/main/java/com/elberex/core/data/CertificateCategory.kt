/*
 * Sorts categories ascending by order; id and title take no part.
 */
package com.elberex.core.data

class CertificateCategory(
    val id: Int,
    val title: String?,
    val order: Int
) : Comparable<CertificateCategory> {
    override fun compareTo(other: CertificateCategory): Int =
        order.compareTo(other.order)
}
