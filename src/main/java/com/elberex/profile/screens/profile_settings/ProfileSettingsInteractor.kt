/*
 * Supplies the profile settings screen with user data, avatar changes, stored preferences and sync
 * actions, using RxJava streams for most calls and suspend functions for syncing. User details
 * come from UserStorage first and are then refreshed from ProfileApiService. An avatar change is
 * uploaded with updateAvatar and then written locally with saveNewUserAvatar. Download size is
 * summed only from learning-program files already on the device, counting each url once.
 */
package com.elberex.profile.screens.profile_settings

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.online
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserAccount
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.StartupContentLoadService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.synchronization.SyncProgressListener
import com.elberex.core.services.synchronization.SyncState
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.download.DownloadableUtils
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.learningprograms.data.db.providers.LearningProgramsProvider
import com.elberex.profile.data.requests.ChangeProfileResponse
import com.elberex.profile.services.ProfileApiService
import com.elberex.profile.utils.IProfileInteractorContextService
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import kotlinx.coroutines.CompletableDeferred

class ProfileSettingsInteractor @Inject constructor(
    private val storage: UserStorage,
    private val contextService: IProfileInteractorContextService,
    private val profileApi: ProfileApiService,
    private val userStorage: UserStorage,
    private val keyValueStore: KeyValueStore,
    private val startupContentLoadService: StartupContentLoadService
) : Interactor() {

    private val accountManager =
        BaseApp.application.assembly.getInstance(UserAccountManager::class.java)

    private val learningProgramsProvider =
        BaseApp.application.assembly.getInstance(LearningProgramsProvider::class.java)

    /**
     * Resolved lazily on first use, unlike the two managers above, which are resolved when the
     * interactor is constructed.
     */
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.application.assembly.getInstance(ConfigurationManager::class.java)
    }

    fun isOnline() = contextService.isOnline()
    fun getUserAvatar() = storage.user.avatar.url

    fun getAvatar(url: String) = contextService.loadFile(url).online()

    fun getUserInfo(): Observable<UserInfo> {
        return Observable.create<UserInfo> { emitter ->
            val user = storage.user
            emitter.onNext(
                UserInfo(
                    Image(user.avatar),
                    "${user.lastName} ${user.firstName}",
                    user.login
                )
            )
            // If the request fails, userInfo is null, so nothing more is emitted and the stream
            // still completes, leaving the caller with only the stored values.
            profileApi.getUserInfo()
                .map {
                    UserInfo(
                        Image(it.success.avatar),
                        "${it.success.lastname} ${it.success.firstname}",
                        it.success.login
                    )
                }
                .observeOn(Schedulers.io())
                .subscribe { userInfo, _ ->
                    if (userInfo != null) emitter.onNext(userInfo)
                    emitter.onComplete()
                }
        }
    }

    fun getDownloadSize(): Single<Long> {
        return Single.create { emitter ->
            var calculatedSize = 0L
            // Files are keyed by url so shared files are counted once
            val downloadablesByUrl = mutableMapOf<String, Downloadable>()
            // recalculateDownloadable runs before each program's downloadable is read; programs
            // that have none are dropped.
            val programDownloadables = learningProgramsProvider.getDownloadList()
                .mapNotNull {
                    it.recalculateDownloadable()
                    it.downloadable
                }

            programDownloadables.forEach { downloadable ->
                for (quality in downloadable.qualities) {
                    // Only the first downloaded quality is counted, and the break skips the rest,
                    // so a program never adds two qualities.
                    val qualityDownloadable = downloadable.getForQuality(quality)
                    if (contextService.isDownloaded(qualityDownloadable)) {
                        // Nested files without a url are dropped, and a repeated url overwrites
                        // the earlier entry. For example, two programs that share a 10 MB file and
                        // each own 5 MB more give 20 MB, not 30.
                        downloadablesByUrl.putAll(
                            DownloadableUtils.collectDownloadables(qualityDownloadable)
                                .mapNotNull { downloadable -> downloadable.url?.let { it to downloadable } }
                                .toMap()
                        )
                        break
                    }
                }
            }
            downloadablesByUrl.forEach { (_, downloadable) ->
                calculatedSize += downloadable.size
            }
            // The whole scan runs on the subscribing thread, since no scheduler is set here.
            emitter.onSuccess(calculatedSize)
        }
    }

    fun updateAvatar(path: String): Single<ChangeProfileResponse> {
        // The first field is sent as null and the image at path as Base64; the request is
        // subscribed on the io scheduler.
        return profileApi.changeProfile(null, contextService.convertImageToBase64(path))
            .subscribeOn(Schedulers.io())
    }

    fun updateDrawer() {
        contextService.updateNavigationDrawer()
    }

    fun saveNewUserAvatar(avatar: ApiFile) {
        // Every field is copied unchanged except the avatar, then the user is saved back.
        val user = userStorage.user
        val newUser = User(
            user.id,
            user.login,
            user.firstName,
            user.lastName,
            user.email,
            user.phone,
            avatar,
            user.groups,
            user.role,
            user.isEmailVerified,
            user.allowSkipMaterials,
            user.chief
        )
        userStorage.saveUser(newUser)
    }

    fun getLastAccount(): UserAccount = accountManager.lastAccount

    fun setUserAccountBiometricUsage(value: Boolean?) {
        val account = getLastAccount()
        // Saves the last account again with its current fields and the new biometric flag, which
        // may be null.
        accountManager.saveAccount(
            account.id,
            account.login,
            account.password,
            account.isSavePasswordCheckBox,
            value
        )
    }

    fun isLoginPassEnabled(): Boolean {
        // True only when the configuration holds an auth entry of type login.
        return configurationManager.configuration.getAuthByType("login") != null
    }

    fun setHapticsEnabled(selected: Boolean) {
        // isHapticsEnabled reads the same key.
        keyValueStore.setBoolean("haptics", selected)
    }

    fun isHapticsEnabled(): Boolean {
        return keyValueStore.getBoolean("haptics")
    }

    suspend fun syncInterfaceData() {
        configurationManager.updateConfiguration()
    }

    suspend fun syncContentData() {
        val syncDeferred = CompletableDeferred<Unit>()

        // Modules are updated before content loading starts.
        configurationManager.updateModules()
        // Bridges the listener to the deferred: onComplete resumes the caller, onError makes await
        // throw that exception, and start and progress events are ignored.
        startupContentLoadService.load(object: SyncProgressListener {
            override fun onStart() = Unit

            override fun onComplete() {
                syncDeferred.complete(Unit)
            }

            override fun onError(e: Exception) {
                syncDeferred.completeExceptionally(e)
            }

            override fun onProgress(state: SyncState) = Unit
        })

        // Suspends until one of those two callbacks fires.
        return syncDeferred.await()
    }
}
