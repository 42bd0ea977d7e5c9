/*
 * Resolves a module type string to a router that is fetched from the application's assembly on
 * every call, returning null for types that have no router here.
 */
package com.elberex.modules

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.module.RouterFactory
import com.elberex.discover.DiscoverRouter
import com.elberex.events.EventsRouter
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.info.InfoAndroidRouter
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.modules.auth.ElberexAuthRouter
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.rating.RatingAndroidRouter
import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.routing.RouterWrapper
import com.elberex.tasks.TasksRouter

/**
 * Keeps no state of its own, so any number of instances resolve types the same way.
 */
class ElberexRouterFactory : RouterFactory {

    /**
     * Matching is exact and case-sensitive: "tasks" yields the assembly's TasksRouter, while
     * "Tasks" or an empty string falls to else and returns null. Whether two calls return the same
     * router object depends on how the assembly provides that class, not on this method.
     */
    override fun createRouter(type: String): RouterWrapper? {
        // The explicitly listed types such as "kpi" or "links" return null exactly as unknown
        // types do, so callers cannot tell them apart by the result. Some type strings map to
        // routers under other names, "dashboard" to ProfileAndroidRouter and "evaluations" to
        // AttestationAndroidRouter, so these pairings must be kept when strings change.
        return when (type) {
            "achievements" -> BaseApp.getApplication().assembly.getInstance(RatingAndroidRouter::class.java)
            "discovers" -> BaseApp.getApplication().assembly.getInstance(DiscoverRouter::class.java)
            "tasks" -> BaseApp.getApplication().assembly.getInstance(TasksRouter::class.java)
            "results" -> BaseApp.getApplication().assembly.getInstance(ResultsAndroidRouter::class.java)
            "certificates", "personal_data", "kpi", "registration", "links", "competencies" -> null
            "evaluations" -> BaseApp.getApplication().assembly.getInstance(AttestationAndroidRouter::class.java)
            "auth" -> BaseApp.getApplication().assembly.getInstance(ElberexAuthRouter::class.java)
            "events" -> BaseApp.getApplication().assembly.getInstance(EventsRouter::class.java)
            "dashboard" -> BaseApp.getApplication().assembly.getInstance(ProfileAndroidRouter::class.java)
            "messages" -> BaseApp.getApplication().assembly.getInstance(MessagesChatAndroidRouter::class.java)
            "shop" -> BaseApp.getApplication().assembly.getInstance(GiftStoreRouter::class.java)
            "team" -> BaseApp.getApplication().assembly.getInstance(MyTeamAndroidRouter::class.java)
            "infos" -> BaseApp.getApplication().assembly.getInstance(InfoAndroidRouter::class.java)
            "learning_programs" -> BaseApp.getApplication().assembly.getInstance(LearningProgramsRouter::class.java)
            else -> null
        }
    }
}
