package com.elberex.core.data.api

import android.net.Uri
import com.elberex.core.app.BaseApp
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class RequestHelper {
    fun getImageRequestBody(url: String): RequestBody? {
        val contentResolver = BaseApp.getApplication().contentResolver
        val uri = Uri.parse(url)
        val fileDescriptor =
            contentResolver?.openAssetFileDescriptor(uri, "r")

        // Each step is null-safe, so if the descriptor or stream is missing, the method returns
        // null.
        val byteArray = fileDescriptor?.createInputStream()?.readBytes()

        // The whole array, from offset 0 to its size, becomes the body.
        return byteArray?.toRequestBody("image/*".toMediaTypeOrNull(), 0, byteArray.size)
    }
}
