/*
 * Writes one page under the app's filesDir and another in the default temporary directory. It asks
 * WebViewAssetLoaderProvider for local URLs and feeds them to its assetLoader. Only the first page
 * is served, and the other two requests get null.
 */
package com.elberex.core.services

import android.net.Uri
import org.robolectric.RuntimeEnvironment
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

// A downloaded HTML presentation opened from the device (SCORM/HTML materials).
@RunWith(RobolectricTestRunner::class)
class WebViewAssetLoaderProviderTest {

    @Test
    fun servesOnlyTheAppsOwnFilesUnderTheLocalHost() {
        val context: Context = RuntimeEnvironment.getApplication()
        val page = File(context.filesDir, "course/index.html").apply { parentFile!!.mkdirs(); writeText("<p>1</p>") }
        val outside = File.createTempFile("other", ".html").apply { writeText("x") }
        val provider = WebViewAssetLoaderProvider(context)

        val url = provider.getLocalUrl("file://" + page.absolutePath)
        val answer = provider.assetLoader.shouldInterceptRequest(Uri.parse(url))!!
        assertEquals("<p>1</p>", answer.data.bufferedReader().readText())

        // The temporary file also gets a URL, but the loader serves nothing for it.
        assertNull(provider.assetLoader.shouldInterceptRequest(Uri.parse(provider.getLocalUrl("file://" + outside.absolutePath))))
        // The same path on another host is not intercepted.
        assertNull(provider.assetLoader.shouldInterceptRequest(Uri.parse("https://example.org" + page.absolutePath)))
    }
}
