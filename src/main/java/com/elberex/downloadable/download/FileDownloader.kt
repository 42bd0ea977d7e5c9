/*
 * Fetches each file of a downloadable in turn on the subscribing thread and emits the running byte
 * total after every buffer. A file already on disk that the lifecycle controller accepts adds its
 * length and is skipped. Any other file is streamed into a .part file, which replaces the target
 * only once it is complete. An IOException deletes the part and ends the stream with an error;
 * disposing stops the read loop, and the stream then ends without a terminal event.
 */
package com.elberex.downloadable.download

import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.NamingRule
import io.reactivex.Observable
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Downloads the files of a downloadable outside the download queue, to where the naming rule
 * says. Files already on disk that the lifecycle controller finds actual are not fetched again.
 */
open class FileDownloader(
    private val client: OkHttpClient,
    private val namingRule: NamingRule,
    private val lifecycleController: DownloadLifecycleController
) {

    fun getFilePath(downloadable: Downloadable): String = namingRule.getFilenameFromDownloadable(downloadable)

    /**
     * Emits the bytes downloaded so far and completes once every file is saved. Runs on the
     * subscribing thread; disposing cancels the request.
     */
    fun downloadOne(downloadable: Downloadable): Observable<DownloadProgress> = Observable.create { emitter ->
        val files = DownloadableUtils.collectDownloadables(downloadable).filter { it.url != null }
        // A negative size counts as 0, so total is 0 when no size is known and can be smaller than
        // done.
        val total = files.sumOf { it.size.coerceAtLeast(0L) }
        var done = 0L
        for (item in files) {
            val target = File(getFilePath(item))
            if (target.exists() && lifecycleController.isActual(item, target)) {
                // Skipped files still add to done, so progress starts from the bytes already
                // present.
                done += target.length()
                continue
            }
            target.parentFile?.mkdirs()
            val part = File(target.path + ".part")
            val call = client.newCall(Request.Builder().url(item.url!!).build())
            // Each file replaces the cancellable, so disposing cancels only the request in flight.
            emitter.setCancellable { call.cancel() }
            try {
                call.execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code} for ${item.url}")
                    val body = response.body ?: throw IOException("No body for ${item.url}")
                    // No Range header is sent, so a part left by an earlier run is overwritten
                    // from its start.
                    FileOutputStream(part).use { out ->
                        body.byteStream().use { input ->
                            val buffer = ByteArray(64 * 1024)
                            while (!emitter.isDisposed) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                out.write(buffer, 0, read)
                                done += read
                                emitter.onNext(DownloadProgress(done, total))
                            }
                        }
                    }
                }
                if (emitter.isDisposed) return@create
                // If the rename fails, for example because the target exists but was not found
                // actual, the target is deleted and the rename is tried once more.
                if (!part.renameTo(target)) {
                    target.delete()
                    if (!part.renameTo(target)) throw IOException("Cannot save $target")
                }
            } catch (e: IOException) {
                part.delete()
                // The part is deleted either way, but a disposed emitter gets no error.
                if (!emitter.isDisposed) emitter.onError(e)
                return@create
            }
        }
        emitter.onComplete()
    }
}
