/*
 * Result of a file upload: a token string and a url string.
 */
package com.elberex.tasks.data.api.response

class FileUploadResponse(

    val token: String,

    val url: String

)
