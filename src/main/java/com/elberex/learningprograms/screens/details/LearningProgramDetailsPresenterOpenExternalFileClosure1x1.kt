/*
 * Suspending producer that gets a local File for an API file through the interactor, so the file
 * can be opened in an external app.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.services.repository.EmitListener
import java.io.File

class LearningProgramDetailsPresenterOpenExternalFileClosure1x1(
    private val presenter: LearningProgramDetailsPresenter,
    private val apiFile: ApiFile
) : suspend (EmitListener<File>) -> File {

    /**
     * The emit listener is not used; the result is whatever the interactor returns.
     */
    override suspend fun invoke(listener: EmitListener<File>): File {
        return presenter.interactor.getFileForExternalApp(apiFile)
    }
}
