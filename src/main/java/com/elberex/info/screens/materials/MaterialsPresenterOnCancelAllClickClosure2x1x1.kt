/*
 * Function object taking a material id and type: it stores both in atomic references shared with
 * its creator, then asks the presenter's interactor to remove that download.
 */
package com.elberex.info.screens.materials

import com.elberex.downloadable.Downloadable
import java.util.concurrent.atomic.AtomicReference

class MaterialsPresenterOnCancelAllClickClosure2x1x1(
    private val idMaterial: AtomicReference<Int?>,
    private val typeMaterial: AtomicReference<String?>,
    private val presenter: MaterialsPresenter,
    private val downloadable: Downloadable
) : (Int, String) -> Unit {
    override fun invoke(id: Int, type: String) {
        // Both references are set before the removal call starts.
        idMaterial.set(id)
        typeMaterial.set(type)
        presenter.interactor.removeDownloading(id, type, downloadable)
    }
}
