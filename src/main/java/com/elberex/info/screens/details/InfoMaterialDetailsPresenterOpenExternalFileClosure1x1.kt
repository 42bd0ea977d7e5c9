/*
 * Suspend producer that returns the File the interactor's getFileForExternalApp gives for the
 * ApiFile captured at construction.
 */
package com.elberex.info.screens.details

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.services.repository.EmitListener
import java.io.File

internal class InfoMaterialDetailsPresenterOpenExternalFileClosure1x1(
    private val presenter: InfoMaterialDetailsPresenter,
    private val apiFile: ApiFile,
) : suspend (EmitListener<File>) -> File {
    /**
     * The listener is never called here; the File goes straight back to the caller.
     */
    override suspend fun invoke(listener: EmitListener<File>): File =
        presenter.interactor.getFileForExternalApp(apiFile)
}
