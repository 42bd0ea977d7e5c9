/*
 * Streams an input stream as an OkHttp request body in chunks of up to one megabyte, calling a
 * listener after each chunk with the bytes sent so far and a total.
 */
package com.elberex.tasks.services

import java.io.InputStream
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

class UploadProgressRequestBody(
        private val contentType: MediaType?,
        private val inputStream: InputStream,
        private val listener: ProgressListener
) :
        RequestBody() {

    companion object {
        private const val BUFFER_SIZE = 1024 * 1024
    }

    interface ProgressListener {
        fun onRequestProgress(bytesWritten: Long, contentLength: Long)
    }

    override fun contentType(): MediaType? {
        return contentType
    }

    override fun contentLength(): Long {
        // The length is the stream's available() count at call time. writeTo reads it once, before
        // any reading, and passes it to the listener as the total.
        return inputStream.available().toLong()
    }

    override fun writeTo(sink: BufferedSink) {
        val totalBytes = contentLength()
        val buffer = ByteArray(BUFFER_SIZE)
        // use closes the stream when the loop ends or fails.
        inputStream.use {
            var bytes = inputStream.read(buffer)
            var uploaded = 0L

            while (bytes >= 0) {
                sink.write(buffer, 0, bytes)
                uploaded += bytes
                bytes = inputStream.read(buffer)
                listener.onRequestProgress(uploaded, totalBytes)
            }
        }
    }
}
