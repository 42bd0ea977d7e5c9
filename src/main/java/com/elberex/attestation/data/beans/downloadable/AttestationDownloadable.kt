/*
 * A QualityDownloadable carrying a title; id and type are passed to the parent in swapped order.
 */
package com.elberex.attestation.data.beans.downloadable

import com.elberex.core.services.QualityDownloadable
import com.elberex.downloadable.Downloadable

class AttestationDownloadable(moduleId: Int, id: Int, type: String, val title: String, content: List<Downloadable>) : QualityDownloadable(moduleId, type, id, content) {

}
