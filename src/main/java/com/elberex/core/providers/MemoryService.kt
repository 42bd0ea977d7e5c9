/*
 * Reports device storage as a pair of available and total bytes, in that order. On API 26 and
 * later it sums every app external files directory that StorageManager maps to a volume; earlier
 * versions measure the data partition with StatFs. The Context is resolved from the application
 * assembly when the service is created.
 */
package com.elberex.core.providers

import android.app.usage.StorageStatsManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.storage.StorageManager
import com.elberex.core.app.BaseApp
import javax.inject.Singleton

@Singleton
internal class MemoryService {

    var context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

    fun getStorageInfo(): Pair<Long, Long> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            var available: Long? = 0
            var total: Long? = 0

            // Directories with no matching StorageVolume are skipped by the return@forEach below,
            // so they add nothing to either sum.
            val extDirs = context.getExternalFilesDirs(null)
            val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            val uuid = StorageManager.UUID_DEFAULT
            val storageStatsManager = context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager

            extDirs.forEach {

                val storageVolume = storageManager.getStorageVolume(it) ?: return@forEach

                // The primary volume is measured through StorageStatsManager with the default
                // UUID; other volumes use the directory's totalSpace and freeSpace.
                total = total?.plus(if (storageVolume.isPrimary) {
                    storageStatsManager.getTotalBytes(uuid)} else it.totalSpace)
                available = available?.plus(if (storageVolume.isPrimary) storageStatsManager.getFreeBytes(uuid) else it.freeSpace)
            }

            return Pair(available ?: 0L, total ?: 0L)
        }

        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSizeLong
        val totalBlocks = stat.blockCountLong
        val availableBlocks = stat.availableBlocksLong

        // Example: 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000 bytes.
        val totalSizeBytes = totalBlocks * blockSize
        val availableSizeBytes = availableBlocks * blockSize

        return Pair(availableSizeBytes, totalSizeBytes)
    }

    /**
     * Recomputed on every read; the JvmName keeps its JVM getter from clashing with
     * getStorageInfo().
     */
    val storageInfo: Pair<Long, Long>
        @JvmName("storageInfoValue") get() = getStorageInfo()
}
