/*
 * Runs a DownloadQueue against a local MockWebServer whose dispatcher holds the answer for a.mp4
 * on a latch, so the first download is still running when the second is queued. Releasing the
 * latch lets both requests be answered. The test then pumps Robolectric's main looper until the
 * queue is empty or ten seconds pass, and checks the statuses, the progress and the written file.
 * The latch is shared by the dispatcher, the test and tearDown, which counts it down again so that
 * a failing test doesn't leave the dispatcher blocked until its timeout.
 */
package com.elberex.downloadable

import android.content.Context
import android.os.Looper
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.downloadables.ApiFileDownloadable
import com.elberex.core.services.QualityDownloadable
import com.elberex.services.ElberexAndroidDownloadsDaoProvider
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

// A second program queued while the first downloads waits IN_QUEUE, then is fetched
// when the first completes; both end DOWNLOADED with their files in the files dir.
@RunWith(RobolectricTestRunner::class)
class DownloadQueueTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    /**
     * One count, so a single countDown frees the dispatcher; a further countDown in tearDown does
     * nothing.
     */
    private val release = CountDownLatch(1)

    @After
    fun tearDown() {
        release.countDown()
        server.shutdown()
    }

    @Test
    fun queuedDownloadWaitsForTheRunningOneThenCompletes() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Only a.mp4 is held, for at most 10 s; if the wait times out, its result is
                // ignored and the body is sent anyway.
                if (request.path == "/a.mp4") release.await(10, TimeUnit.SECONDS)
                // Ten bytes, matching the size 10 that file() gives each ApiFile.
                return MockResponse().setBody("0123456789")
            }
        }
        server.start()
        // The two differ only in their third argument and their file, and the test expects the
        // queue to keep them apart.
        val first = QualityDownloadable(1, "learning_programs", 5, listOf(file("a.mp4")))
        val second = QualityDownloadable(1, "learning_programs", 6, listOf(file("b.mp4")))
        val handler = FileStorageHandler(OkHttpClient(), AndroidSimpleFilesDirNamingRule(context))
        val queue = DownloadQueue(DownloadQueueStorage(ElberexAndroidDownloadsDaoProvider(context)), handler)

        queue.download(first)
        queue.download(second)

        // Checked before release: the first request is still held at the dispatcher, so the second
        // has to wait behind it.
        assertEquals(DownloadStatus.DOWNLOADING, queue.getDownloadStatus(first))
        assertEquals(DownloadStatus.IN_QUEUE, queue.getDownloadStatus(second))

        release.countDown()
        val deadline = System.currentTimeMillis() + 10_000
        // idle() runs what was posted to the main looper, and the sleep lets work off the main
        // thread move on; on timeout the assertions below report the failure.
        while (queue.getQueue().isNotEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(DownloadStatus.DOWNLOADED, queue.getDownloadStatus(first))
        assertEquals(DownloadStatus.DOWNLOADED, queue.getDownloadStatus(second))
        assertEquals(100, queue.getActualProgress(second))
        assertTrue(queue.getQueue().isEmpty())
        // The naming rule is expected to store b.mp4 under its own name in context.filesDir.
        assertEquals("0123456789", File(context.filesDir, "b.mp4").readText())
    }

    /**
     * Only called after server.start(), because the URL carries the running server's port.
     */
    private fun file(name: String) = ApiFileDownloadable(ApiFile(server.url("/$name").toString(), 10))
}
