/*
 * Maps each configuration module type to a SupportServicesCreator that builds that type's services
 * for a given module id. The table is built once per factory from creator calls, each passing
 * constructor references only for the parts the type has. associateBy keys the table by type, and
 * getCreator looks the type up. Parts a type leaves out fall back to the default implementations
 * on the SupportServicesCreator interface.
 */
package com.elberex.support_services

import com.elberex.attestation.support_services.AttestationEventListenersManager
import com.elberex.attestation.support_services.AttestationReminderHandler
import com.elberex.attestation.support_services.AttestationSynchronizable
import com.elberex.attestation.support_services.CompetenciesModuleDescription
import com.elberex.attestation.support_services.CompetenciesSynchronizable
import com.elberex.authorization.FormModuleDescription
import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.core.new_support_services.SupportServicesFactoryInterface
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.discover.DiscoverModuleDescription
import com.elberex.discover.support_services.DiscoverEventListenersManager
import com.elberex.discover.support_services.DiscoverReminderHandlers
import com.elberex.discover.support_services.DiscoverSynchronizable
import com.elberex.events.EventsModuleDescription
import com.elberex.events.support_services.EventsListenerManager
import com.elberex.events.support_services.EventsSynchronizable
import com.elberex.info.InfoModuleDescription
import com.elberex.info.support_services.InfoEventListenersManager
import com.elberex.info.support_services.InfoReminderHandlers
import com.elberex.info.support_services.InfoSynchronizable
import com.elberex.learningprograms.LearnProgramsModuleDescription
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository
import com.elberex.learningprograms.support_services.LearningProgramEventListenersManager
import com.elberex.learningprograms.support_services.LearningProgramReminderHandlers
import com.elberex.learningprograms.support_services.LearningProgramSynchronizable
import com.elberex.message_chat.MessagesModuleDescription
import com.elberex.message_chat.support_services.MessageEventListenersManager
import com.elberex.message_chat.support_services.MessageSynchronizable
import com.elberex.modules.services.LinkModuleDescription
import com.elberex.myteam.MyTeamModuleDescription
import com.elberex.profile.ProfileModuleDescription
import com.elberex.profile.support_services.ProfileSynchronizable
import com.elberex.rating.RatingModuleDescription
import com.elberex.rating.support_services.RatingEventListenersManager
import com.elberex.rating.support_services.RatingSynchronizable
import com.elberex.results.ResultsModuleDescription
import com.elberex.results.support_services.CertificatesEventListenersManager
import com.elberex.results.support_services.CertificatesSynchronizable
import com.elberex.results.support_services.KpiModuleDescription
import com.elberex.tasks.TasksModuleDescription
import com.elberex.tasks.support_services.TasksEventListenersManager

/**
 * The support services (description, reminders, sync, new counters, repository) of each module
 * type of the configuration; a type not listed gets none.
 */
class SupportServicesFactory : SupportServicesFactoryInterface {

    /**
     * associateBy keeps the last entry for a key, so listing the same type constant twice would
     * silently replace the earlier creator. Only LEARNING_PROGRAMS supplies a repository.
     * ATTESTATION and COMPETENCIES share one description class but have different synchronizables.
     * CERTIFICATES supplies events and sync without a description, so it gets the interface's
     * default description. RESULTS, KPI, MYTEAM, LINKS, SHOP and REGISTRATION supply only a
     * description, so every other part they are asked for comes from the defaults.
     */
    private val creators: Map<String, SupportServicesCreator> = listOf(
        creator(ConfigurationBean.LEARNING_PROGRAMS,
            description = ::LearnProgramsModuleDescription,
            events = ::LearningProgramEventListenersManager,
            reminders = ::LearningProgramReminderHandlers,
            repository = ::LearningProgramCompoundRepository,
            sync = ::LearningProgramSynchronizable),
        creator(ConfigurationBean.ATTESTATION,
            description = ::CompetenciesModuleDescription,
            events = ::AttestationEventListenersManager,
            reminders = ::AttestationReminderHandler,
            sync = ::AttestationSynchronizable),
        creator(ConfigurationBean.COMPETENCIES,
            description = ::CompetenciesModuleDescription,
            sync = ::CompetenciesSynchronizable),
        creator(ConfigurationBean.DISCOVER,
            description = ::DiscoverModuleDescription,
            events = ::DiscoverEventListenersManager,
            reminders = ::DiscoverReminderHandlers,
            sync = ::DiscoverSynchronizable),
        creator(ConfigurationBean.EVENTS,
            description = ::EventsModuleDescription,
            events = ::EventsListenerManager,
            sync = ::EventsSynchronizable),
        creator(ConfigurationBean.INFORMATION,
            description = ::InfoModuleDescription,
            events = ::InfoEventListenersManager,
            reminders = ::InfoReminderHandlers,
            sync = ::InfoSynchronizable),
        creator(ConfigurationBean.MESSAGES,
            description = ::MessagesModuleDescription,
            events = ::MessageEventListenersManager,
            sync = ::MessageSynchronizable),
        creator(ConfigurationBean.PROFILE,
            description = ::ProfileModuleDescription,
            sync = ::ProfileSynchronizable),
        creator(ConfigurationBean.RATING,
            description = ::RatingModuleDescription,
            events = ::RatingEventListenersManager,
            sync = ::RatingSynchronizable),
        creator(ConfigurationBean.RESULTS,
            description = ::ResultsModuleDescription),
        creator(ConfigurationBean.CERTIFICATES,
            events = ::CertificatesEventListenersManager,
            sync = ::CertificatesSynchronizable),
        creator(ConfigurationBean.KPI,
            description = ::KpiModuleDescription),
        creator(ConfigurationBean.TASKS,
            description = ::TasksModuleDescription,
            events = ::TasksEventListenersManager),
        creator(ConfigurationBean.MYTEAM,
            description = ::MyTeamModuleDescription),
        creator(ConfigurationBean.LINKS,
            description = ::LinkModuleDescription),
        creator(ConfigurationBean.SHOP,
            description = ::ShopModuleDescription),
        creator(ConfigurationBean.REGISTRATION,
            description = ::FormModuleDescription),
    ).associateBy { it.type }

    /**
     * This is a plain map lookup: an unlisted type returns null rather than a creator with all
     * defaults, so callers must handle the missing case.
     */
    override fun getCreator(type: String): SupportServicesCreator? = creators[type]

    /**
     * A creator whose parts not given are the empty placeholders of SupportServicesCreator.
     */
    private fun creator(
        type: String,
        description: ((Int) -> com.elberex.screens.android.module.AndroidModuleDescription)? = null,
        events: ((Int) -> com.elberex.core.new_support_services.SupportEventListenersManager)? = null,
        reminders: ((Int) -> com.elberex.core.module.ReminderHandler)? = null,
        repository: ((Int) -> com.elberex.core.services.repository.CompoundRepository<*>)? = null,
        sync: ((Int) -> com.elberex.core.new_support_services.SupportSynchronizable)? = null,
    ): SupportServicesCreator = object : SupportServicesCreator {
        // The type parameter becomes the creator's type, which is also the key associateBy uses
        // for the map above.
        override val type = type

        // The functions return non-null types, so description?.invoke is null only when no
        // function was given. The default therefore runs exactly for omitted parts and is called
        // with the same module id.
        override fun createDescription(moduleId: Int) =
            description?.invoke(moduleId) ?: super.createDescription(moduleId)

        // For a type without events, such as PROFILE or KPI, this falls through to the interface
        // default.
        override fun createEventListener(moduleId: Int) =
            events?.invoke(moduleId) ?: super.createEventListener(moduleId)

        // For a type without reminders, such as EVENTS or RATING, the interface default is used.
        override fun createRemindersSection(moduleId: Int) =
            reminders?.invoke(moduleId) ?: super.createRemindersSection(moduleId)

        // Only LEARNING_PROGRAMS passes repository, so every other type gets the interface default
        // here.
        override fun createRepository(moduleId: Int) =
            repository?.invoke(moduleId) ?: super.createRepository(moduleId)

        // Types listed without sync, such as TASKS, RESULTS or SHOP, get the default
        // synchronizable here.
        override fun createSynchronizable(moduleId: Int) =
            sync?.invoke(moduleId) ?: super.createSynchronizable(moduleId)
    }
}
