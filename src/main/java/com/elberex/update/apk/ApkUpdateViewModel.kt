/*
 * Drives the APK update screen through one UpdateState.Apk state flow. request asks
 * GetUpdateUseCase for update info and stores its link and size there. onUpdateClick downloads the
 * file described by that state and publishes the result on openLink. Download callbacks rewrite
 * only the progress field of the same state. Failures from either use case are written to error,
 * so onUpdateClick relies on request having filled link and size first.
 */
package com.elberex.update.apk

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.experemental.screens.viewmodel.edit
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener
import com.elberex.update_common.data.UpdateState
import com.elberex.update_common.usecase.GetUpdateUseCase
import com.elberex.update_common.viewmodel.UpdateViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow

class ApkUpdateViewModel : UpdateViewModel() {

    private val updateStateFlow = MutableStateFlow(UpdateState.Apk())

    /**
     * Maps the download lifecycle onto progress: 0 on start, the reported value while running, 100
     * on completion and null on stop or error. Queued and remove events leave the state untouched.
     */
    private val progressListener = object : ProgressListener {
        override fun onQueued(downloadable: Downloadable) {}

        override fun onStart(downloadable: Downloadable) {
            updateStateFlow.edit {
                copy(progress = 0)
            }
        }

        override fun onComplete(downloadable: Downloadable) {
            updateStateFlow.edit {
                copy(progress = 100)
            }
        }

        override fun onProgress(downloadable: Downloadable, progress: Int) {
            updateStateFlow.edit {
                copy(progress = progress)
            }
        }

        override fun onStop(downloadable: Downloadable) {
            updateStateFlow.edit {
                copy(progress = null)
            }
        }

        // A null throwable still clears progress but leaves error unchanged.
        override fun onError(downloadable: Downloadable, throwable: Throwable?) {
            updateStateFlow.edit {
                copy(progress = null)
            }
            throwable?.let {
                error.value = it
            }
        }

        override fun onRemove(downloadable: Downloadable) {

        }

    }

    private val download: DownloadUseCase =
        BaseApp.application.assembly.getInstance(DownloadUseCase::class.java)

    private val getUpdate: GetUpdateUseCase =
        BaseApp.application.assembly.getInstance(GetUpdateUseCase::class.java)

    /**
     * Exposed as a read-only SharedFlow, so only this class edits updateStateFlow.
     */
    override val updateState: SharedFlow<UpdateState> = updateStateFlow

    override val openLink = MutableStateFlow<String?>(null)

    override val error = MutableStateFlow<Throwable?>(null)
    override fun request() {
        getUpdate.execute(GetUpdateUseCase.Arguments(false)) { result, error ->
            updateStateFlow.edit {
                // When the result is null, link becomes null and size becomes 0, even if the call
                // failed. The error is reported separately below.
                copy(
                    link = result?.url,
                    size = result?.size ?: 0L
                )
            }
            if (error != null) {
                this.error.value = error
            }
        }
    }

    override fun onUpdateClick() {
        // If request has not filled the state yet, the file is built from a null link and size 0.
        download.execute(
            DownloadUseCase.Arguments(
                ApiFile(
                    url = updateStateFlow.value.link,
                    size = updateStateFlow.value.size,
                ),
                progressListener
            )
        ) { result, error ->
            if (result != null) {
                openLink.value = result
            }
            if (error != null) {
                this.error.value = error
            }
        }
    }

    /**
     * The download use case is unsubscribed before the base class cleanup runs.
     */
    override fun onCleared() {
        download.unsubscribe()
        super.onCleared()
    }
}
