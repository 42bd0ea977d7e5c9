/*
 * Turns an incoming web deeplink into an app Url. The link is first normalized by MainLinkMapper,
 * a leading numeric segment becomes the company id, and the next segment selects a feature
 * converter. The base web URL and the matching regex are fetched lazily from the app assembly.
 * Links that fail the regex, match no converter or convert to null get a profile Url built from
 * the web URL. Every result passes through convertTemplateUrlCompanyId.
 */
package com.elberex.parser

import com.elberex.attestation.deeplinks.AttestationUrlConverter
import com.elberex.core.convertTemplateUrlCompanyId
import com.elberex.core.app.BaseApp
import com.elberex.core.di.WebUrlDeeplinkProvider
import com.elberex.core.di.WebUrlRegExpDeeplinkProvider
import com.elberex.core.isNumber
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter
import com.elberex.core.parser.WebUrlConverter
import com.elberex.discover.deeplinks.DiscoverUrlConverter
import com.elberex.events.deeplinks.EventsUrlConverter
import com.elberex.gift_store.deeplinks.GiftStoreUrlConverter
import com.elberex.info.deeplinks.InfoUrlConverter
import com.elberex.learningprograms.deeplinks.LearningProgramUrlConverter
import com.elberex.message_chat.deeplinks.MessagesUrlConverter
import com.elberex.myteam.deeplinks.MyTeamUrlConverter
import com.elberex.profile.deeplinks.ProfileUrlConverter
import com.elberex.rating.deeplinks.RatingUrlConverter
import com.elberex.results.deeplinks.ResultsUrlConverter
import com.elberex.tasks.deeplinks.TasksUrlConverter

class WebUrlConverterImpl : WebUrlConverter {

    private val webUrl: String by lazy {
        BaseApp.getApplication().assembly.getInstance(WebUrlDeeplinkProvider::class.java).get()
    }

    private val webUrlRegExp: Regex by lazy {
        BaseApp.getApplication().assembly.getInstance(WebUrlRegExpDeeplinkProvider::class.java).get()
    }

    private val linkMapper: MainLinkMapper = MainLinkMapper()
    /**
     * List order matters: the first converter whose forType or type matches the segment wins.
     */
    private val deeplinkConverters: List<UrlConverter> =
            listOf(
                    ProfileUrlConverter(),
                    LearningProgramUrlConverter(),
                    AttestationUrlConverter(),
                    DiscoverUrlConverter(),
                    ResultsUrlConverter(),
                    RatingUrlConverter(),
                    MyTeamUrlConverter(),
                    EventsUrlConverter(),
                    MessagesUrlConverter(),
                    GiftStoreUrlConverter(),
                    TasksUrlConverter(),
                    InfoUrlConverter()
            )

    override fun convert(deeplink: String, state: ApplicationState): Url {
        val newDeepLink = linkMapper.map(deeplink)
        val url = Url(newDeepLink)

        // The first path segment is read as a company id when numeric, otherwise -1, as with an
        // empty path.
        val companyId =
            if (url.pathSegments.firstOrNull()?.isNumber() == true) url.pathSegments[0].toInt() else -1

        // This removes the first segment even when it is not numeric. For example, /12/tasks/5
        // gives company 12 and type tasks, while /tasks/5 gives company -1 and type 5.
        url.pathSegments.removeFirstOrNull()

        // The regex is checked against the mapped link, not the raw deeplink.
        if (webUrlRegExp.matches(newDeepLink)) {
            val type = url.pathSegments.firstOrNull()

            deeplinkConverters.firstOrNull { it.forType(type) || it.type == type }
                ?.convertUrlOrDefault(url, state)
                ?.let { return it.convertTemplateUrlCompanyId(companyId) }
        }

        // Unknown or unconvertible links fall back to the profile page
        return ProfileUrlConverter().let { converter ->
            val profileUrl = Url(webUrl)
            // Removes the base URL's first segment before profile conversion, matching the id
            // removal done on incoming links.
            profileUrl.pathSegments.removeAt(0)
            converter.convertUrlOrDefault(profileUrl, state)
                ?.convertTemplateUrlCompanyId(companyId)
                ?: Url(webUrl).convertTemplateUrlCompanyId(companyId)
        }
    }

}
