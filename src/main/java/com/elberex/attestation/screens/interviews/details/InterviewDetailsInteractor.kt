/*
 * Gathers everything an interview details screen needs. It loads the interview, its statistic, its
 * download record and its favorite flag. It works out whether the interview's questions carry
 * images, and packs those images into one downloadable so the screen can show their size and
 * status. It then passes download, pause and remove requests, and progress listeners, on to the
 * shared download manager. Download actions look up the download record under the key "interviews"
 * plus the interview id. Each of them does nothing when that record has no downloadable.
 */
package com.elberex.attestation.screens.interviews.details

import com.elberex.attestation.data.beans.downloadable.AttestationDownloadable
import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic
import com.elberex.attestation.data.db.interviews.Interview
import com.elberex.attestation.data.db.interviews.InterviewQuestion
import com.elberex.attestation.data.providers.AttestationIsNewProvider
import com.elberex.attestation.data.providers.interview.InterviewLevelProvider
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview.InterviewQuestionProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.ImageAnswerDownloadable
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.providers.MemoryService
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.attestationInterviewFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class InterviewDetailsInteractor @Inject constructor(
        private val interviewProvider: InterviewProvider,
        private val interviewStatisticProvider: InterviewStatisticProvider,
        private val interviewQuestionProvider: InterviewQuestionProvider,
        private val isNewProvider: AttestationIsNewProvider,
        private val service: AttestationSynchronizationService
): Interactor() {

    /**
     * These two services are fetched from the app assembly when the interactor is built. The lazy
     * ones below are fetched on first use only.
     */
    private val favoritesService: FavoritesService = BaseApp.application.assembly.getInstance()
    private val levelsProvider: InterviewLevelProvider = BaseApp.application.assembly.getInstance()
    private val downloadProvider: DownloadsProvider by lazy { BaseApp.application.assembly.getInstance() }
    private val eventBus: AppEventBus by lazy { BaseApp.application.assembly.getInstance() }
    private val downloadManager : DownloadManager by lazy { BaseApp.application.assembly.getInstance() }
    private val memoryService : MemoryService by lazy { BaseApp.application.assembly.getInstance() }
    private val networkStateProvider : NetworkStateProvider by lazy { BaseApp.application.assembly.getInstance() }
    private val manager : ConfigurationManager by lazy { BaseApp.application.assembly.getInstance() }

    fun isOnline(): Boolean = networkStateProvider.isConnected()
    
    fun getInterviewStatistic(id: Int) : InterviewStatistic = interviewStatisticProvider.getObject(id)
    
    /**
     * Adds the download record and favorite flag to the loaded interview and returns that same
     * object. Favorites are looked up under the type "interview", not "interviews".
     */
    fun getInterview(id: Int): Interview {
        val interview = interviewProvider.getObject(id)
        interview.download = downloadProvider.getObject(EntityKey("interviews", id))
        interview.isFavorite = favoritesService.isFavorite(id, "interview")
        return interview
    }
    
    /**
     * Stops at the first question that has an image URL or an option with an image answer. A null
     * question list counts as no content.
     */
    fun hasTestContent(id: Int): Boolean {
        return interviewQuestionProvider.getQuestionsByInterviewID(id)?.let {
            for (question in it) {
                if (hasQuestionImageUrl(question)) {
                    return true
                }

                if (hasImagesAnswers(question)) {
                    return true
                }
            }
            return false
        } ?: false
    }
    
    fun getContentDownloadStatus(id: Int) : String = getContentDownloadStatus(getContentDownloadable(id))
    
    /**
     * Gives 0 when no question has any image, because getContentDownloadable then returns null.
     */
    fun getContentSize(id: Int) : Long = getContentDownloadable(id)?.size ?: 0L
    
    /**
     * Requires strictly more space than asked. With a size of 500 and 500 free, the answer is
     * false.
     */
    fun hasFreeSpace(size: Long) : Boolean = memoryService.storageInfo.first > size
    
    private fun getContentDownloadStatus(downloadable : AttestationDownloadable?): String = downloadManager.getStatus(downloadable)
    
    private fun hasQuestionImageUrl(question: InterviewQuestion): Boolean {
        val origin = question.image.origin
        return (origin?.url?.length ?: 0 > 0) == true
    }

    private fun hasImagesAnswers(question: InterviewQuestion): Boolean {
        for(option in question.options) {
            if (option.imageAnswer != null) {
                return true
            }
        }

        return false
    }

    /**
     * The order matters here. It saves the interview, marks its id in the is-new store, tells UI
     * listeners through the event bus with the current module's id, and then starts a sync whose
     * updates are ignored.
     */
    fun syncIsNewChange(interview : Interview) {
        interviewProvider.addObject(interview)
        isNewProvider.addInterview(interview.id)
        eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(
            getModuleConfiguration().id))
        service.sync(EmptyUpdateListener())
    }

    /**
     * Passes the type "tests" to the manager, while the record itself is keyed under "interviews".
     */
    fun removeDownloading(id : Int) {
        downloadProvider.getObject(EntityKey("interviews", id)).downloadable?.let {
            downloadManager.remove(id, "tests", it)
        }
    }

    fun download(id : Int) {
        (downloadProvider.getObject(EntityKey("interviews", id))).apply {
            if (downloadable != null)
                downloadManager.download(downloadable!!)
        }
    }
    
    /**
     * Returns the manager's current progress as a Float, paired with its status string for the
     * same downloadable.
     */
    fun updateDownloadableState(downloadable: Downloadable): Pair<Float, String> = getProgress(downloadable).toFloat() to getStatus(downloadable)
    
    private fun getStatus(downloadable : Downloadable): String = downloadManager.getStatus(downloadable)

    private fun getProgress(downloadable : Downloadable): Int = downloadManager.getActualProgress(downloadable)

    /**
     * A null here means the manager holds no last downloadable, which isEmptyQueue reads as an
     * empty queue.
     */
    fun getCurrentDownloadable() : Downloadable? = downloadManager.getLastDownloadable()

    fun downloadImmediately(id: Int) {
        (downloadProvider.getObject(EntityKey("interviews", id))).apply {
            if (downloadable != null)
                downloadManager.downloadImmediately(downloadable!!)
        }
    }

    fun pauseDownloading(id : Int) {
        (downloadProvider.getObject(EntityKey("interviews", id))).apply {
            if (downloadable != null)
                downloadManager.pause(downloadable!!.id, downloadable!!.type)
        }
    }

    /**
     * Falls back to 0 when the download record holds no downloadable.
     */
    fun getActualProgress(id : Int) = (downloadProvider.getObject(EntityKey("interviews", id))).downloadable?.let {
            downloadManager.getActualProgress(it)
        } ?: 0

    fun registerProgressListener(progressListener : ProgressListener) = downloadManager.registerProgressListener(progressListener)

    fun unregisterProgressListener(progressListener : ProgressListener) = downloadManager.unregisterProgressListener(progressListener)

    fun isEmptyQueue() = downloadManager.getLastDownloadable() == null

    /**
     * Unlike hasTestContent, this walks every question and collects all images instead of stopping
     * at the first one. Each question image with a URL is added as is, and each option image
     * answer is wrapped in an ImageAnswerDownloadable. For example, one question with an image and
     * three image options yields four items. These are bundled under "interviews" with the
     * interview's name and -1 as the first argument.
     */
    fun getContentDownloadable(id : Int): AttestationDownloadable? {
        val downloadables = mutableListOf<Downloadable>()

        interviewQuestionProvider.getQuestionsByInterviewID(id)?.let {
            for(question in it) {
                if (hasQuestionImageUrl(question)) {
                    downloadables.add(question.image)
                    question.image.size
                }

                for(option in question.options) {
                    if (option.imageAnswer != null) {
                        val downloadable = ImageAnswerDownloadable(option.imageAnswer!!)
                        downloadables.add(downloadable)
                        downloadable.size
                    }
                }
            }
        }

        // With no images there is nothing to download, so callers get null instead of an empty
        // bundle.
        if(downloadables.isEmpty()) {
            return null
        }

        return AttestationDownloadable(
            -1,
            id,
            "interviews",
            interviewProvider.getObject(id).name,
            downloadables
        )
    }
    
    /**
     * Returns without changing anything when the interview or its level can't be found. Otherwise
     * it stores the favorite together with the interview name and the level's id and name.
     */
    suspend fun setFavorite(id: Int, favorite: Boolean) {
        val interview = interviewProvider.getObject(id) ?: return
        val level = levelsProvider.getObject(interview.levelId) ?: return
        favoritesService.updateFavorite(attestationInterviewFavorite(id, interview.name, level.id, level.name, favorite))
    }
    
}
