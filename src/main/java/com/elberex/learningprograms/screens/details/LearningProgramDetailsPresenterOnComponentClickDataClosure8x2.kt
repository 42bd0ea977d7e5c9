/*
 * Suspending loader that fetches the stored SCORM data for one component id through the
 * interactor.
 */
package com.elberex.learningprograms.screens.details

import kotlinx.coroutines.CoroutineScope

class LearningProgramDetailsPresenterOnComponentClickDataClosure8x2(
    private val presenter: LearningProgramDetailsPresenter,
    private val id: Int
) : suspend (CoroutineScope) -> String {

    override suspend fun invoke(scope: CoroutineScope): String {
        val dataList = presenter.interactor.getScormDataList(listOf(id))
        val data = dataList?.firstOrNull()
        // Falls back to an empty string when the list is null or empty, or when its first entry
        // has null data.
        return data?.data ?: ""
    }
}
