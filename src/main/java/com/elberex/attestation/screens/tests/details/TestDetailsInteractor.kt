/*
 * Serves the test details screen: it loads a test with its statistic, download record and favorite
 * flag, and manages downloading the images its questions use. Most download actions look up the
 * stored record keyed by ("tests", id) and pass its downloadable to the download manager, doing
 * nothing when the record has none. Size and status checks instead use an aggregate downloadable
 * built fresh from the question and answer images. Flag changes (is-new, checked, favorite) are
 * stored locally, announced on the event bus or favorites service, and clearing is-new is also
 * sent to the server without waiting for a result.
 */
package com.elberex.attestation.screens.tests.details

import com.elberex.attestation.data.beans.downloadable.AttestationDownloadable
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.providers.AttestationIsCheckedProvider
import com.elberex.attestation.data.providers.AttestationIsNewProvider
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test.TestQuestionProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.data.services.AttestationRetrofitInteractorServiceInterface
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.getModuleConfiguration
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.ImageAnswerDownloadable
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.providers.MemoryService
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.attestationTestFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener
import com.elberex.finaltest.data.common.OptionImpl
import com.elberex.finaltest.data.common.QuestionCommon
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Providers passed to the constructor are injected, while the fields below are fetched from the
 * application assembly.
 */
class TestDetailsInteractor @Inject constructor(
    private val testsProvider: TestProvider,
    private val testQuestionProvider: TestQuestionProvider,
    private val testStatisticProvider: TestStatisticProvider,
    private val isNewProvider: AttestationIsNewProvider,
    private val isCheckedProvider: AttestationIsCheckedProvider,
    private val service: AttestationSynchronizationService
) : Interactor() {

    /**
     * The lazy fields are looked up on first use. The eager ones on the next three lines are
     * looked up when the interactor is built, so the assembly must already provide them.
     */
    private val eventBus: AppEventBus by lazy { BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java) }
    private val favoritesService = BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)
    private val levelsProvider = BaseApp.getApplication().assembly.getInstance(TestLevelProvider::class.java)
    private val apiService = BaseApp.getApplication().assembly.getInstance(AttestationRetrofitInteractorServiceInterface::class.java)
    private val downloadProvider by lazy { BaseApp.getApplication().assembly.getInstance(DownloadsProvider::class.java) }
    private val manager by lazy { BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java) }
    private val downloadManager by lazy { BaseApp.getApplication().assembly.getInstance(DownloadManager::class.java) }
    private val memoryService by lazy { BaseApp.getApplication().assembly.getInstance(MemoryService::class.java) }
    private val networkStateProvider by lazy { BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java) }

    /**
     * The `as` cast throws if no statistic exists for the id or the object has another type.
     */
    fun getTestStatistic(id: Int) = testStatisticProvider.getObject(id) as TestStatistic

    /**
     * Download records use the key "tests", but the favorite lookup uses "test".
     */
    fun getTest(id: Int) = (testsProvider.getObject(id) as Test<*>).also {
        it.download = downloadProvider.getObject(EntityKey("tests", id))
        it.isFavorite = favoritesService.isFavorite(id, "test")
    }

    /**
     * Gives false both when the question list is null and when it is empty.
     */
    fun hasTestContent(id: Int) =
        testQuestionProvider.getQuestionsByTestID(id)
            ?.any {
                hasQuestionImageUrl(it) || hasImagesAnswers(it)
            }
            ?: false

    fun isOnline() = networkStateProvider.isConnected

    //downloads
    fun removeDownloading(id: Int) {
        // Does nothing when the stored record has no downloadable attached.
        downloadProvider.getObject(EntityKey("tests", id)).let { downloadable ->
            downloadable.downloadable?.let { downloadManager.remove(id, "tests", it) }
        }
    }

    fun getCurrentDownloadable() = downloadManager.getLastDownloadable()
    fun download(id: Int) {
        downloadProvider.getObject(EntityKey("tests", id)).let {
            it.downloadable?.let {
                downloadManager.download(it)
            }
        }
    }

    /**
     * Gives 0 when no question or answer has an image, because no aggregate is built then.
     */
    fun getContentSize(id: Int) = getContentDownloadable(id)?.size ?: 0L

    /**
     * The comparison is strict, so with 100 free and a size of 100 the result is false.
     */
    fun hasFreeSpace(size: Long) = memoryService.storageInfo.first > size
    /**
     * The status is asked for the freshly built aggregate, not for the stored download record.
     */
    fun getContentDownloadStatus(id: Int) = getContentDownloadStatus(getContentDownloadable(id))
    private fun getContentDownloadStatus(downloadable: AttestationDownloadable?) = downloadManager.getStatus(downloadable)
    fun pauseDownloading(id: Int) {
        downloadProvider.getObject(EntityKey("tests", id)).let { downloadable ->
            downloadable.downloadable?.let {
                downloadManager.pause(it.id, it.type)
            }
        }
    }

    /**
     * Packs the manager's progress, converted to Float, together with the manager's status for the
     * given downloadable.
     */
    fun updateDownloadableState(downloadable: Downloadable) =
        Pair(getProgress(downloadable).toFloat(), getStatus(downloadable))

    private fun getStatus(downloadable: Downloadable?) = downloadManager.getStatus(downloadable)
    private fun getProgress(downloadable: Downloadable?) = downloadManager.getActualProgress(downloadable)

    /**
     * The return inside `let` leaves the function early, so 0 is reached only when there is no
     * downloadable.
     */
    fun getActualProgress(id: Int): Int {
        downloadProvider.getObject(EntityKey("tests", id)).let { downloadable ->
            downloadable.downloadable?.let {
                return downloadManager.getActualProgress(it)
            }
        }
        return 0
    }

    fun downloadImmediately(id: Int) {
        downloadProvider.getObject(EntityKey("tests", id)).let {
            it.downloadable?.let { downloadable ->
                downloadManager.downloadImmediately(downloadable)
            }
        }
    }

    fun registerProgressListener(progressListener: ProgressListener) = downloadManager.registerProgressListener(progressListener)
    fun unregisterProgressListener(progressListener: ProgressListener) = downloadManager.unregisterProgressListener(progressListener)
    /**
     * The queue counts as empty when the manager reports no last downloadable.
     */
    fun isEmptyQueue() = downloadManager.getLastDownloadable() == null

    fun sync() = service.sync(EmptyUpdateListener())

    /**
     * The id is recorded, then the test is saved, then listeners for this module are notified on
     * the UI thread.
     */
    fun syncIsNewChange(test: Test<*>) {
        isNewProvider.addTest(test.id)
        testsProvider.addObject(test)
        eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(getModuleConfiguration().id))
    }

    /**
     * Fires the same IsNewChanged event as syncIsNewChange, so both changes reach the same
     * listeners.
     */
    fun syncIsChecked(test: Test<*>) {
        isCheckedProvider.addTest(test.id)
        testsProvider.addObject(test)
        eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(getModuleConfiguration().id))
    }

    /**
     * Gives true only when image, origin and url are all present and the url is non-empty.
     */
    private fun hasQuestionImageUrl(question: QuestionCommon) =
        !question.image
            ?.origin
            ?.url
            .isNullOrEmpty()

    /**
     * Only options of type OptionImpl that have an image answer count.
     */
    private fun hasImagesAnswers(question: QuestionCommon) =
        question.options
            ?.any {
                it is OptionImpl && it.imageAnswer != null
            }
            ?: false

    /**
     * Gathers every question image and every answer image for the test into one list. For example,
     * one question with an image plus another with two image answers gives three items.
     */
    fun getContentDownloadable(id: Int): AttestationDownloadable? {
        val downloadables = mutableListOf<Downloadable>()
        testQuestionProvider.getQuestionsByTestID(id)?.forEach {
            if (hasQuestionImageUrl(it)) downloadables += it.image!!.apply { it.image!!.size }
            it.options?.forEach {
                if (it.imageAnswer != null) downloadables += ImageAnswerDownloadable(it.imageAnswer!!).apply { size }
            }
        }
        // Gives null when there is nothing to download, which makes getContentSize report 0.
        return if (downloadables.isEmpty()) {
            null
        } else {
            testsProvider.getObject(id).let {
                // The aggregate is built with id -1 and type "tests", and it is named after the
                // test.
                AttestationDownloadable(-1, id, "tests", it.name, downloadables)
            }
        }
    }

    /**
     * Does nothing if either the test or its level cannot be found, so no favorite is written.
     */
    suspend fun setFavorite(id: Int, favorite: Boolean) {
        testsProvider.getObject(id)?.let {
            levelsProvider.getObject(it.levelId)?.let { level ->
                favoritesService.updateFavorite(attestationTestFavorite(id, it.name, level.id, level.name, favorite))
            }
        }
    }

    fun clearIsNew(id: Int) {
        // The request runs asynchronously. A successful response is ignored, and a failure is only
        // printed, so no local state depends on the outcome.
        apiService.clearIsNew(listOf(id)).enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {}
            override fun onFailure(call: Call<Any>, t: Throwable) {
                t.printStackTrace()
            }
        })
    }
}
