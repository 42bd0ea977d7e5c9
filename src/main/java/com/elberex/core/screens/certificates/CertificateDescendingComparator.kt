package com.elberex.core.screens.certificates

import com.elberex.core.data.Certificate

/**
 * Newest certificates first, by the date they were received.
 */
class CertificateDescendingComparator : Comparator<Certificate> {
    override fun compare(o1: Certificate, o2: Certificate): Int =
        o2.receivingDate.compareTo(o1.receivingDate)
}
