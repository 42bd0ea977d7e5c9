/*
 * Success handler that passes the obtained file to the presenter's view to open, whatever Source
 * it came from.
 */
package com.elberex.info.screens.details

import com.elberex.core.services.repository.Source
import java.io.File

internal class InfoMaterialDetailsPresenterOpenExternalFileClosure1x2(
    private val presenter: InfoMaterialDetailsPresenter,
) : suspend (File, Source) -> Unit {
    override suspend fun invoke(
        file: File,
        source: Source,
    ) {
        presenter.view.openFile(file)
    }
}
