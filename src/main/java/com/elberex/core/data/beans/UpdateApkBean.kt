/*
 * Holds an APK update's download URL, description, size, preview image, version and checksum as a
 * serializable bean, built empty or copied from an UploadUrlDto.
 */
package com.elberex.core.data.beans

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.api.UploadUrlDto
import java.io.Serializable

class UpdateApkBean(
    var url: String? = null,
    var description: String? = null,
    var filesize: Long = 0,
    var image: Image? = null,
    var version: String? = null,
    var checksum: String? = null
) : Serializable {

    constructor(uploadUrlDto: UploadUrlDto) : this() {
        url = uploadUrlDto.url
        description = uploadUrlDto.description
        // A null DTO filesize becomes 0 because the bean's field is non-null.
        filesize = uploadUrlDto.filesize ?: 0
        image = uploadUrlDto.image
        version = uploadUrlDto.version
        checksum = uploadUrlDto.checksum
    }

}
