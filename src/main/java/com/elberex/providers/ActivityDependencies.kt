/*
 * Supplies activity-scoped bindings for the dependency container. Each @Provides method builds its
 * object from the Activity held by this class, so string lookups, time handling, test settings and
 * error dialogs all use that activity as their Context. Every provider carries @Overrides. All
 * providers except provideActivityContext and provideErrorHandler are marked @Singleton. Because
 * provideErrorHandler has no @Singleton, the usual javax.inject scope rules give each request a
 * new ErrorHandlerImpl.
 */
package com.elberex.providers

import android.app.Activity
import android.content.Context

import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.authorization.AuthStringProivder
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.services.ErrorHandlerImpl
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.core.annotations.ActivityContext
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.screens.comments.MessagesStringProvider
import com.elberex.core.screens.profile.ProfileStringsProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.utils.CoreStringProvider
import com.elberex.core.view.password_rules.PasswordRulesStringKeysProvider
import com.elberex.discover.DiscoverStringProvider
import com.elberex.feather.Overrides
import com.elberex.feather.Provides
import com.elberex.gift_store.GiftStoreStringProvider
import com.elberex.info.services.InfoStringProvider
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.ProgramMaterialTestSettingsProvider
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.profile.screens.favorites.FavoritesStringProvider
import com.elberex.results.ResultsStringProvider
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.tasks.providers.TasksStringProvider

import javax.inject.Singleton

/**
 * Keeps the activity given at construction, and every provider below builds from it, so one
 * instance of this container belongs to that single activity.
 */
class ActivityDependencies(private val activity: Activity) : DependencyContainer {

    /**
     * Exposes the activity itself under the ActivityContext qualifier, so injection points that
     * ask for a qualified Context receive the activity.
     */
    @ActivityContext
    @Provides
    @Overrides
    fun provideActivityContext(): Context = activity

    @Provides
    @Overrides
    @Singleton
    fun provideProfileStrings(): ProfileStringsProvider = ProfileStringsProvider(activity)

    @Provides
    @Overrides
    @Singleton
    fun provideTaskStrings(): TasksStringProvider = TasksStringProvider(activity)

    @Provides
    @Overrides
    @Singleton
    fun provideProgramStrings(): LearningProgramStringProvider =
        LearningProgramStringProvider(activity)

    @Provides
    @Overrides
    @Singleton
    fun provideDiscoverStrings(): DiscoverStringProvider = DiscoverStringProvider(activity)

    @Provides
    @Overrides
    @Singleton
    fun provideCoreStrings(): CoreStringProvider = CoreStringProvider(activity)

    @Provides
    @Overrides
    @Singleton
    fun provideAttestation(): AttestationStringResourceProvider = AttestationStringResourceProvider(activity)

    @Provides
    @Overrides
    @Singleton
    fun provideMyTeamStrings(): MyTeamStringProvider = MyTeamStringProvider(activity)

    @Provides
    @Overrides
    @Singleton
    fun provideInfoStrings(): InfoStringProvider = InfoStringProvider(activity)

    @Provides
    @Overrides
    @Singleton
    fun providePassRulesStrings(): PasswordRulesStringKeysProvider =
        PasswordRulesStringKeysProvider(activity)

    @Provides
    @Overrides
    @Singleton
    fun provideCommonStrings(): CommonResourcesStringProvider =
        CommonResourcesStringProvider(activity)

    @Provides
    @Overrides
    @Singleton
    fun provideAuthStrings(): AuthorizationStringProvider = AuthorizationStringProvider(activity)

    /**
     * AuthStringProivder and AuthorizationStringProvider above are two distinct bindings, each
     * with its own singleton instance.
     */
    @Provides
    @Overrides
    @Singleton
    fun provideAuthStringProvider(): AuthStringProivder = AuthStringProivder(activity)

    @Provides
    @Overrides
    @Singleton
    fun provideMessagesStrings(): MessagesStringProvider = MessagesStringProvider(activity)

    @Provides
    @Overrides
    @Singleton
    fun provideJustStrings(): StringProvider = StringProvider(activity)

    @Provides
    @Overrides
    @Singleton
    fun provideGiftStoreStrings(): GiftStoreStringProvider = GiftStoreStringProvider(activity)

    @Provides
    @Overrides
    @Singleton
    fun provideFavoriteStrings(): FavoritesStringProvider = FavoritesStringProvider(activity)

    @Provides
    @Overrides
    @Singleton
    fun provideResultStrings(): ResultsStringProvider = ResultsStringProvider(activity)

    /**
     * TimeHandler requests are answered with the same ElberexTimeHandler singleton built below, so
     * both types share one instance within this container.
     */
    @Provides
    @Overrides
    @Singleton
    fun provideTimeHandler(timeHandler: ElberexTimeHandler): TimeHandler = timeHandler

    /**
     * Shares its name with the method above but takes no arguments; it is the one that builds the
     * ElberexTimeHandler that the TimeHandler binding receives.
     */
    @Provides
    @Overrides
    @Singleton
    fun provideTimeHandler(): ElberexTimeHandler = ElberexTimeHandler(activity)

    /**
     * Test settings for program materials are bound here as well, built from the activity like the
     * string providers.
     */
    @Provides
    @Overrides
    @Singleton
    fun provideProgramTestSettingsHandler(): ProgramMaterialTestSettingsProvider =
        ProgramMaterialTestSettingsProvider(activity)

    // Error dialogs of the sign-in screens are shown over the current activity.
    @Provides
    @Overrides
    fun provideErrorHandler(): ErrorHandler = ErrorHandlerImpl(activity)

}
