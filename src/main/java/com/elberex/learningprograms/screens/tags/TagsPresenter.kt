/*
 * Loads the tags of one category and passes the picked tag back to whoever opened the screen. When
 * the view is created, the presenter asks the interactor for learning programs by the argument's
 * category in OnlyTags mode. It converts the result into a ListComponent and shows its items, or
 * shows a connection error instead. A chip click cancels pending interactor work, sends the tag
 * title to the argument's callback and navigates back. Destroy also cancels the interactor before
 * the base teardown.
 */
package com.elberex.learningprograms.screens.tags

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.view.adapters.rows.RowClickListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.bean.ByCategory
import com.elberex.learningprograms.data.db.bean.OnlyTags
import com.elberex.learningprograms.screens.main.LearningProgramsInteractor
import com.elberex.learningprograms.services.repo.LearningProgramCategoriesAndTagsConverter
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject

class TagsPresenter @Inject constructor() :
    ListPresenter<LearningProgramsRouter, TagsView, LearningProgramsInteractor, TagsArgument>(),
    ChipListener, RowClickListener {


    private val learningProgramsConverter =
        BaseApp.getApplication().assembly.getInstance(LearningProgramCategoriesAndTagsConverter::class.java)

    override fun viewCreated() {
        super.viewCreated()
        interactor.getLearningPrograms(
            MainThreadEmitBuilder<List<ComponentData>>()
                .onSuccess { success, _ ->

                    learningProgramsConverter.setArgs(OnlyTags)
                    val componentData =
                        learningProgramsConverter.convert(success).data.get(ListComponent::class.java) as? ListComponent
                    // A result with no ListComponent makes the as? cast yield null, so the user
                    // sees the connection error rather than an empty list.
                    if (componentData != null)
                        view.showTags(componentData.items.toMutableList())
                    else
                        view.showConnectionError()
                }
                .onError {
                    view.showConnectionError()
                }
                .onCompleted {
                    view.fadeOutProgress()
                }
                .build(), ByCategory(arguments.categoryId), OnlyTags
        )
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
    }

    override fun onTagClick(tagData: ComponentData) {
        // Any pending interactor request is cancelled before the screen is left.
        interactor.cancel()
        val tagComponent = tagData.data.get(TagComponent::class.java) as? TagComponent
        val tag = tagComponent?.tagTitle
        // A null or empty title is ignored, so the callback is not called and the screen stays
        // open.
        if (!tag.isNullOrEmpty()) {
            arguments.callback(tag)
            router.back()
        }
    }

    fun onBackPressed() {
        router.back()
    }

    override fun destroy() {
        interactor.cancel()
        super.destroy()
    }

}
