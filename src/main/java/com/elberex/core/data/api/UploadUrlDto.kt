/*
 * Upload metadata: the url, file size, description, checksum, version and image, mostly nullable.
 */
package com.elberex.core.data.api

import com.elberex.commonresources.data.api.Image

class UploadUrlDto(
    val url: String?,
    var filesize: Long?,
    val description: String?,
    val checksum: String?,
    val version: String?,
    val image: Image?,
)
