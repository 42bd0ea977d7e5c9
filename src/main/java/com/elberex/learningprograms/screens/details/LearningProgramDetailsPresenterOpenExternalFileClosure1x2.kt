package com.elberex.learningprograms.screens.details

import com.elberex.core.services.repository.Source
import java.io.File

class LearningProgramDetailsPresenterOpenExternalFileClosure1x2(
    private val presenter: LearningProgramDetailsPresenter
) : suspend (File, Source) -> Unit {

    override suspend fun invoke(file: File, source: Source) {
        // Opens the file whatever its source; the source argument is ignored.
        presenter.view.openFile(file)
    }
}
