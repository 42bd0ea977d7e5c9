/*
 * Background work that deletes every path collected by a new DeleteCollectManager. For each path
 * it logs whether the file existed and then whether the delete succeeded. The work reports success
 * whatever those results are.
 */
package com.elberex.services

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.elberex.core.services.DeleteCollectManager
import com.elberex.core.utils.Log
import java.io.File

class DeleteFilesWorker(
    context: Context,
    workParams: WorkerParameters
) : CoroutineWorker(context, workParams) {
    override suspend fun doWork(): Result {
        DeleteCollectManager().collect().forEach {
            Log.d("WM-My", "file $it")
            val file = File(it)
            Log.d("WM-My", "exists ${file.exists()}")
            Log.d("WM-My", "deleted ${file.delete()}")
        }
        Log.d("WM-My", "succeded")
        return Result.success()
    }
}
