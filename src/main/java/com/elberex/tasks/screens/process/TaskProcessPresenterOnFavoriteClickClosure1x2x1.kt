/*
 * Suspend block that toggles a component's favourite state: it reads the id, title and image from
 * component, each null when that component is absent, and passes them to the interactor with the
 * inverse of isFavorite.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.TitleComponent

import kotlinx.coroutines.CoroutineScope

internal class TaskProcessPresenterOnFavoriteClickClosure1x2x1(
    private val presenter: TaskProcessPresenter,
    private val component: ComponentData,
    private val isFavorite: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        presenter.interactor.setFavorite(
            (component.data[IdComponent::class.java] as? IdComponent)?.id,
            (component.data[TitleComponent::class.java] as? TitleComponent)?.title,
            (component.data[ImageComponent::class.java] as? ImageComponent)?.image,
            !isFavorite
        )
    }
}
