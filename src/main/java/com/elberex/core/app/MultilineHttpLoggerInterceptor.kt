/*
 * OkHttp interceptor that logs each call as several lines through a Logger: the request line, the
 * headers of the request actually sent, JSON bodies in 1024-character chunks, any error text and a
 * response line. A failure from the chain is logged first and then rethrown.
 */
package com.elberex.core.app

import java.io.IOException
import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import okio.Buffer

class MultilineHttpLoggerInterceptor(
    val logger: Logger
) : Interceptor {

    private val utf8 = Charset.forName("UTF-8")
    private val contentType = "Application/JSON".toMediaTypeOrNull()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val requestMessage = "--> ${request.method} ${request.url}"
        // Catches every Throwable so the call is still logged before the error is rethrown at the
        // end.
        val (response, e) = try {
            Pair<Response?, Throwable?>(chain.proceed(request), null)
        } catch (e: Throwable) {
            Pair(null, e)
        }

        // Headers come from the response's request, so nothing is logged here when the call
        // failed; an empty header set yields an empty string rather than null.
        val requestHeaders: String? = response?.request?.headers?.run {
            var result = ""
            size.takeIf { it > 0 }?.let { headerCount ->
                for (i in 0 until headerCount) {
                    result += "${name(i)}: ${value(i)}\n"
                }
            }
            result
        }

        // The request body is read by writing it into a fresh Buffer; a body whose subtype is not
        // JSON yields null and is skipped.
        val requestBody = request.body?.contentType()?.subtype?.let {
            if (it == contentType?.subtype) {
                val buffer = Buffer()
                request.body?.writeTo(buffer)
                buffer.readString(utf8)
            } else {
                null
            }
        }


        val responseBody = response?.body?.let { body ->
            if (body.contentType()?.subtype == contentType?.subtype) {
                // Requests the whole body into the source's buffer and reads a clone, so the bytes
                // stay available for whoever consumes the response.
                with(body.source()) {
                    request(Long.MAX_VALUE)
                    buffer.clone().readString(utf8)
                }
            } else {
                "receiving ${body.contentType()}"
            }
        }

        val errorMessage = e?.localizedMessage
        // With no response the code is blank, leaving two spaces after the arrow.
        val responseMessage = "<-- ${response?.code ?: ""} ${request.method} ${request.url}"

        logger.run {
            log(requestMessage)
            requestHeaders?.let(::log)
            requestBody?.chunked(1024)?.forEach(::log)
            responseBody?.chunked(1024)?.forEach(::log)
            errorMessage?.let(::log)
            log(responseMessage)
        }

        e?.let { throw it }
        // Reached only when nothing was caught, so response is non-null here.
        return response!!
    }
}
