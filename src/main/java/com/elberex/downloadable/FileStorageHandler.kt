/*
 * Runs at most one download job at a time on a single background thread. download() cancels any
 * current Job and queues a new one, pause() cancels it but keeps it current, and remove() forgets
 * it. Each Job walks the downloadable's distinct file URLs, skips files already complete, and
 * streams the rest into a .part file, resuming with an HTTP Range when part bytes exist. The
 * public state methods are synchronized on the handler, while the running Job checks a volatile
 * cancelled flag and finish() lets only an uncancelled job report completion or error. Every
 * listener event is posted to the main looper through notify().
 */
package com.elberex.downloadable

import android.os.Handler
import android.os.Looper
import com.elberex.downloadable.download.DownloadableUtils
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Executors

/**
 * Downloads the files of one downloadable at a time on a background thread and keeps them where
 * the naming rule says. A file is written to "<name>.part" and renamed when complete, so a paused
 * download resumes from the bytes already on disk. Listener events are posted to the main thread.
 */
open class FileStorageHandler(
    private val client: OkHttpClient,
    private val namingRule: NamingRule
) {

    /**
     * A single thread, so queued jobs run one after another; a job cancelled while it waits
     * returns at once from run().
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * setListeners replaces the reference and does not copy the list; notify() copies it only when
     * the posted event runs.
     */
    private var listeners: MutableList<ProgressListener> = mutableListOf()

    /**
     * The job of the item being downloaded or paused; finish() clears it when that job ends, and
     * remove() clears it as well.
     */
    private var current: Job? = null
    private var paused = false

    fun setListeners(listeners: MutableList<ProgressListener>) {
        this.listeners = listeners
    }

    @Synchronized
    fun download(downloadable: Downloadable) {
        // Cancelling the old job also aborts its HTTP call; finish() then keeps that job from
        // reporting anything.
        current?.cancel()
        paused = false
        val job = Job(downloadable)
        current = job
        executor.execute(job)
    }

    /**
     * Stops the running download; the item stays current so a later download resumes it.
     */
    @Synchronized
    fun pause() {
        paused = true
        current?.let {
            // onStop is posted only when the job was not already cancelled, so pausing twice
            // reports it once.
            if (it.cancel()) notify { l -> l.onStop(it.downloadable) }
        }
    }

    @Synchronized
    fun isPaused(): Boolean = paused

    @Synchronized
    fun isCurrentlyDownloading(downloadable: Downloadable?): Boolean {
        val item = current?.downloadable ?: return false
        // Matches by id and type rather than by object, so a queue entry wrapping the item counts
        // as the same item.
        return downloadable != null && item.id == downloadable.id && item.type == downloadable.type
    }

    /**
     * Forgets the item when it is the current one; its files stay on disk.
     */
    @Synchronized
    fun remove(downloadable: Downloadable) {
        if (isCurrentlyDownloading(downloadable)) {
            current?.cancel()
            current = null
        }
    }

    /**
     * Deletes both the finished file and the .part for each file URL, then posts onRemove even
     * when nothing was on disk.
     */
    fun delete(downloadable: Downloadable) {
        remove(downloadable)
        files(downloadable).forEach {
            val file = File(namingRule.getFilenameFromDownloadable(it))
            file.delete()
            partOf(file).delete()
        }
        notify { it.onRemove(downloadable) }
    }

    /**
     * True when every file of the downloadable is complete on disk; an item without files is not
     * downloaded.
     */
    fun isDownloaded(downloadable: Downloadable?): Boolean {
        if (downloadable == null) return false
        val files = files(downloadable)
        // A group whose inner items all have a null url gives an empty list and so counts as not
        // downloaded.
        return files.isNotEmpty() && files.all { File(namingRule.getFilenameFromDownloadable(it)).exists() }
    }

    /**
     * Bytes on disk for the downloadable, complete and partial files together.
     */
    fun getActualSize(downloadable: Downloadable): Long {
        return files(downloadable).sumOf {
            val file = File(namingRule.getFilenameFromDownloadable(it))
            // A complete file counts its full length, otherwise its part; File.length gives 0 for
            // a missing file, so an untouched file adds nothing.
            if (file.exists()) file.length() else partOf(file).length()
        }
    }

    /**
     * Keeps the tree order of collectDownloadables, drops items without a url and keeps only the
     * first of a repeated url, so a shared file is fetched and counted once.
     */
    private fun files(downloadable: Downloadable): List<Downloadable> =
        DownloadableUtils.collectDownloadables(downloadable).filter { it.url != null }.distinctBy { it.url }

    private fun partOf(file: File) = File(file.path + ".part")

    private fun notify(event: (ProgressListener) -> Unit) {
        // The copy is taken on the main thread, so a listener that changes the list during the
        // loop does not disturb the iteration.
        mainHandler.post { listeners.toList().forEach(event) }
    }

    @Synchronized
    private fun finish(job: Job): Boolean {
        // A replaced, paused or removed job reports neither completion nor error; current is
        // cleared only if this job still owns it, so a newer job stays current.
        if (job.cancelled) return false
        if (current === job) current = null
        return true
    }

    private inner class Job(val downloadable: Downloadable) : Runnable {
        @Volatile
        var cancelled = false
        @Volatile
        private var call: Call? = null

        /**
         * @return whether the job was still running
         */
        fun cancel(): Boolean {
            // Only the first call returns true, which is what lets pause() post onStop once.
            val wasRunning = !cancelled
            cancelled = true
            call?.cancel()
            return wasRunning
        }

        override fun run() {
            // A job cancelled before it starts never posts onStart.
            if (cancelled) return
            notify { it.onStart(downloadable) }
            try {
                val total = downloadable.size
                var lastProgress = -1
                for (item in files(downloadable)) {
                    val target = File(namingRule.getFilenameFromDownloadable(item))
                    if (target.exists()) continue
                    fetch(item.url!!, target, item.size) {
                        if (total > 0) {
                            // Counts the whole downloadable's bytes on disk, not just this file's:
                            // size 1000 with one file done at 400 and 150 in a part gives 55. A
                            // percent is posted only when the total is positive and the value has
                            // changed.
                            val progress = (getActualSize(downloadable) * 100 / total).toInt().coerceIn(0, 100)
                            if (progress != lastProgress) {
                                lastProgress = progress
                                notify { l -> l.onProgress(downloadable, progress) }
                            }
                        }
                    }
                    // A cancelled fetch returns without renaming, which leaves the .part to resume
                    // from; the job then skips finish() and reports nothing more.
                    if (cancelled) return
                }
                if (finish(this)) notify { it.onComplete(downloadable) }
            } catch (t: Throwable) {
                if (finish(this)) {
                    // An IOException whose message contains ENOSPC is wrapped as NoSpaceException
                    // so listeners can tell a full disk from other failures.
                    val error = if (t is IOException && t.message?.contains("ENOSPC") == true) NoSpaceException(t.message, t) else t
                    notify { it.onError(downloadable, error) }
                }
            }
        }

        private fun fetch(url: String, target: File, size: Long, onBytes: () -> Unit) {
            target.parentFile?.mkdirs()
            val part = partOf(target)
            val have = if (part.exists()) part.length() else 0L
            // Only the missing bytes need room: a 10 MB file with 4 MB in the part needs 6 MB
            // free. The check is skipped when the size is not positive.
            if (size > 0 && target.parentFile != null && target.parentFile!!.usableSpace < size - have) {
                throw NoSpaceException("No space for $url")
            }
            val builder = Request.Builder().url(url)
            // Asks for everything after the bytes already in the part.
            if (have > 0) builder.header("Range", "bytes=$have-")
            val call = client.newCall(builder.build())
            this.call = call
            // Catches a cancel that came before this.call was set, which call.cancel() could not
            // have reached.
            if (cancelled) return
            call.execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
                // A server that ignores the range sends the whole file again.
                val append = have > 0 && response.code == 206
                val body = response.body ?: throw IOException("No body for $url")
                // With 206 the new bytes are appended to the part; any other success code
                // overwrites the part from its start.
                FileOutputStream(part, append).use { out ->
                    body.byteStream().use { input ->
                        val buffer = ByteArray(BUFFER_SIZE)
                        while (!cancelled) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            out.write(buffer, 0, read)
                            onBytes()
                        }
                    }
                }
            }
            // The rename happens only after a full, uncancelled read; until then the target is
            // missing, so isDownloaded stays false and a later run resumes the part.
            if (!cancelled && !part.renameTo(target)) throw IOException("Cannot save $target")
        }
    }

    companion object {
        private const val BUFFER_SIZE = 64 * 1024
    }
}
