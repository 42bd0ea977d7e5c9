/*
 * Builds the list of tests whose questions carry images worth downloading, attaching a download
 * descriptor to each. For each given id, the test and its questions come from the two providers.
 * Question images and option answer images that report any size are gathered, and the test object
 * itself is given an AttestationDownloadable holding them. Results keep the order of the ids, and
 * ids whose questions yield nothing are dropped.
 */
package com.elberex.attestation.screens.tests

import com.elberex.attestation.data.beans.downloadable.AttestationDownloadable
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test.TestQuestionProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.ImageAnswerDownloadable
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.downloadable.Downloadable

/**
 * Калькулятор загрузок для тестов
 */
class TestDownloadableCalculator {
    private val testsProvider = BaseApp.application.assembly.getInstance(TestProvider::class.java)
    private val testQuestionProvider =
        BaseApp.application.assembly.getInstance(TestQuestionProvider::class.java)
    /**
     * Resolved only the first time a test actually has something to download.
     */
    private val manager: ConfigurationManager by lazy { BaseApp.application.assembly.getInstance(ConfigurationManager::class.java) }

    fun calculateByIds(ids: List<Int>): List<Test<*>> {
        val result = mutableListOf<Test<*>>()
        for (id in ids) {
            val test = testsProvider.getObject(id)
            val downloadables: MutableList<Downloadable> = mutableListOf()
            val testQuestions = testQuestionProvider.getQuestionsByTestID(id)
            // A null question list counts like an empty one, so that test is skipped.
            testQuestions?.onEach {
                it.image?.let { image ->
                    if (image.hasAnySize()) downloadables.add(image)
                }
                it.options?.onEach { option ->
                    option.imageAnswer?.let { ans ->
                        if (ans.hasAnySize()) downloadables.add(ImageAnswerDownloadable(ans))
                    }
                }
            }
            // Tests without any images to download are skipped
            val calculated = if (downloadables.isEmpty()) {
                null
            } else {
                // When no configuration comes back, the descriptor uses module id 0.
                val supportModule = manager.getSupportModuleConfiguration("evaluations")

                test.apply {
                    downloadable = AttestationDownloadable(
                        supportModule?.id ?: 0, id,
                        "tests", testsProvider.getObject(id).name, downloadables
                    )
                }
            }

            calculated?.let { result.add(it) }
        }
        return result
    }
}
