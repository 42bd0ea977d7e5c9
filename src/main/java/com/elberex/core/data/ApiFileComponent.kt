/*
 * Holds one ApiFile in a single read-only field.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.api.ApiFile

class ApiFileComponent(
    val file: ApiFile
)
