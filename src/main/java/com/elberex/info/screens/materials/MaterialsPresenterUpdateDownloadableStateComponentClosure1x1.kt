/*
 * Finds the material item whose DownloadableComponent holds the given downloadable, stores that
 * item's current status string into the shared oldStatus reference, then asks the presenter to
 * refresh the item's download state. It returns the item, or null when no item matches.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.downloadable.Downloadable
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

class MaterialsPresenterUpdateDownloadableStateComponentClosure1x1(
    private val presenter: MaterialsPresenter,
    private val downloadable: Downloadable,
    private val oldStatus: AtomicReference<String?>
) : suspend (CoroutineScope) -> ComponentData? {

    override suspend fun invoke(scope: CoroutineScope): ComponentData? {
        val listOfMaterials = presenter.materials
            .map { it.value }
            .flatten()
        // The first match in group order wins, and matching uses equality on the downloadable.
        val item: ComponentData? = listOfMaterials.firstOrNull {
            val component =
                it.data[DownloadableComponent::class.java] as? DownloadableComponent
            component?.downloadable == downloadable
        }

        // With no match, oldStatus is left untouched and no update happens.
        if (item == null) {
            return null
        }

        // Remember the status shown before the update
        oldStatus.set(
            (item.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status
        )

        presenter.updateDownloadableState(item)

        return item

    }
}
