/*
 * Builds the URL that opens a course in the SCORM player. The player zip bundled in the assets is
 * unpacked into the cache once. Local courses then point at that copy, and remote ones at the
 * online player on the content host.
 */
package com.elberex.core.screens.presentation.scorm

import android.content.Context
import android.net.Uri
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.StringProvider
import com.elberex.core.screens.share_screen.utils.UnzipMapper
import com.elberex.core.utils.FileUtils
import com.elberex.screens.android.di.AppContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ScormPlayer @Inject constructor(@param:AppContext val context: Context) {
    private val unzip = UnzipMapper()
    /**
     * Asset path minus its extension under cacheDir, e.g. cacheDir/scorm/player3_2_4.
     */
    private val directory: File = ScormAssetFilePath.substringBeforeLast(".").let { File(context.cacheDir, it) }
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)

    private fun preparePlayer() {
        // Unzips only when the directory is missing, so later calls reuse the extracted files.
        if (directory.exists()) return

        unzip.unzipInputStream(
                context.assets.open(ScormAssetFilePath),
                directory.absolutePath
        )
    }

    fun getScormUri(uri: String): String {
        preparePlayer()

        return when {
            FileUtils.isLocal(uri) -> "file:///$directory/player.htm?courseDirectory=$uri"
            else -> {
                val path = Uri.parse(uri).path
                "${stringProvider.getContentWebLink()}/$ScormOnlineUrl/player.htm?courseDirectory=$path"
            }
        }
    }

    companion object {
        const val ScormAssetFilePath = "scorm/player3_2_4.zip"
        const val ScormOnlineUrl = "content/scorm_player/android"
    }
}
