/*
 * Stores EventDto rows through the DAO, filters and counts them, replaces them by scope, and
 * copies one event into the device calendar. Rows with without_date 1 are counted as plans and
 * rows with 0 as events. getList turns numeric filter codes into a visit_type and type query.
 * dropPlans and dropEvents delete the matching rows of one kind before setEvents adds the new
 * list. addEventToCalendar picks a calendar, inserts the event with a composed description, then
 * adds a reminder to the event id the insert returns.
 */
package com.elberex.events.services

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.provider.CalendarContract
import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.parser.WebUrlFormatter
import com.elberex.core.quantityString
import com.elberex.core.removeMarkDownLinks
import com.elberex.core.services.events.EventDto
import com.elberex.core.utils.markdown.MarkdownFormatter
import com.elberex.events.R
import com.elberex.events.deeplinks.EventCategory
import com.elberex.events.deeplinks.EventsFormatter
import com.elberex.events.deeplinks.EventsFormatterArguments
import com.elberex.objectstore.DaoExtender
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EventsProvider @Inject constructor(
        dao: EventsDao,
        @BaseUrl baseUrl: String
) : DaoExtender<Int, EventDto>(dao,
        EventDto::class.java) {

    companion object {

        /**
         * Character cap for the calendar description; longer text is cut and the event link is
         * appended again after the cut.
         */
        const val CALENDAR_DESCRIPTION_MAX_LENGTH = 6000
    }

    private var baseUrl: String = ""
    private var companyId: Int
    /**
     * Taken from the application assembly when the provider is constructed; the two formatters
     * below are looked up only on first use.
     */
    private val context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

    private val markdownFormatter by lazy {
        BaseApp.getApplication().assembly.getInstance(MarkdownFormatter::class.java)
    }

    private val webUrlFormatter by lazy {
        BaseApp.getApplication().assembly.getInstance(WebUrlFormatter::class.java)
    }

    init {
        this.baseUrl = baseUrl
        this.companyId = BaseApp.getApplication().assembly
                .getInstance(CompanyIdProvider::class.java).get()
    }

    /**
     * Any query failure is swallowed and reported as no plans.
     */
    val hasPlans: Boolean
        get() = try {
            dao.queryBuilder()
                    .where()
                    .eq("without_date", 1)
                    .countOf() > 0
        } catch (throwable: Throwable) {
            false
        }

    /**
     * A null filter list skips filtering and returns the whole list; otherwise codes 1 and 2
     * choose visit_type values and codes 3, 4 and 5 add type clauses.
     */
    fun getList(filters: List<Int>?): List<EventDto> {
        if (filters == null) return list
        val where = dao.queryBuilder().where()
        var counter = 0
        val isOnline = filters.contains(2)
        val isOffline = filters.contains(1)
        val isApproved = filters.contains(4)
        val isComplete = filters.contains(3)
        val isOnApproval = filters.contains(5)
        // With code 1 only, the clause is visit_type = 1; with 1 and 2 it is visit_type 1 or 2;
        // without 1 it is visit_type = 2.
        val offline = if (isOffline) {
            if (isOnline) {
                where
                        .eq("visit_type", 1)
                        .or()
                        .eq("visit_type", 2)
            } else {
                where
                        .eq("visit_type", 1)
            }
        } else where
                .eq("visit_type", 2)
        // counter records whether a type clause already exists, so each later one is joined with
        // or(); e.g. [1, 4, 5] gives visit_type = 1 with type 1 or type 3.
        if (isApproved) {
            where.eq("type", 1)
            counter++
        }
        if (isComplete) {
            if (counter == 0) {
                where.eq("type", 2)
                counter++
            } else {
                where.or()
                where.eq("type", 2)
                counter++
            }
        }
        if (isOnApproval) {
            if (counter != 0) {
                where.or()
                where.eq("type", 3)
            } else {
                where.eq("type", 3)
            }
        }
        // The visit_type clause and the type clauses are joined with and() before the query runs.
        return where.and(offline, where).query()
    }

    /**
     * Deletes only those rows of the filtered list that are plans (withoutDate 1), so that
     * setEvents can add the fresh plans without duplicates.
     */
    fun dropPlans(filters: List<Int>?) {
        val list = getList(filters)
        val remove = list.filter{ it.withoutDate == 1 }
        deleteListObjects(remove)
    }

    /**
     * Same as dropPlans, but deletes dated events (withoutDate 0) and leaves plans in place.
     */
    fun dropEvents(filters: List<Int>?) {
        val list = getList(filters)
        val remove = list.filter{ it.withoutDate == 0 }
        deleteListObjects(remove)
    }

    /**
     * Only end_date is selected; an id with no row gives 0.
     */
    fun getDate(id: Int): Long {
        val eventDTO = dao.queryBuilder()
                .selectColumns("end_date")
                .where()
                .idEq(id)
                .queryForFirst()
        return if (eventDTO != null) eventDTO.endDate else 0L
    }

    @SuppressLint("MissingPermission")
    fun addEventToCalendar(moduleId: Int, event: EventDto): String? {
        val projection = arrayOf("_id")
        val cr = BaseApp.getApplication().contentResolver
        val timeZone = TimeZone.getDefault()

        // Запускаем запрос сначала для поиска основного аккаунта.
        var calendars: Cursor? = cr.query(CalendarContract.Calendars.CONTENT_URI,
                projection, "visible = 1 AND isPrimary=1", null, CalendarContract.Calendars._ID + " ASC")
        if (calendars != null && calendars.count <= 0) {
            calendars.close()
            // Если основной аккаунт не найден, берём любой видимый календарь.
            calendars = cr.query(CalendarContract.Calendars.CONTENT_URI, projection,
                    "visible = 1", null, CalendarContract.Calendars._ID + " ASC")
        }
        if (calendars != null) {
            // Only the first row is used, and ordering by _ID ascending makes it the lowest
            // calendar id.
            if (calendars.moveToFirst()) {
                val calId = calendars.getLong(0)
                val values = ContentValues()
                // Stored dates are multiplied by 1000 to get the epoch milliseconds the calendar
                // expects, e.g. 1700000000 becomes 1700000000000.
                values.put(CalendarContract.Events.DTSTART, event.startDate * 1000)
                values.put(CalendarContract.Events.DTEND, event.endDate * 1000)
                values.put(CalendarContract.Events.TITLE, event.name)
                val link = getLink(
                        moduleId,
                        event.id
                )
                // The location depends on type: 2 uses the url without markdown links, 1 uses the
                // formatted address, and 3 uses the deep link; any other type leaves the location
                // unset.
                when (event.type) {
                    2 -> values.put(
                            CalendarContract.Events.EVENT_LOCATION,
                            removeMarkDownLinks(
                                    event.url
                            )
                    )
                    1 -> values.put(
                            CalendarContract.Events.EVENT_LOCATION,
                            markdownFormatter.format(event.address).toString()
                    )
                    3 -> values.put(
                            CalendarContract.Events.EVENT_LOCATION,
                            link
                    )
                }

                val tag = when (event.type) {
                    1 -> context.getString(R.string.events_tag_offline_text).capitalize() + "\n"
                    3, 2 -> context.getString(R.string.events_tag_online_text).capitalize() + "\n"
                    else -> ""
                }

                val more = context.getString(R.string.events_more_about_event_text) + " " + link + "\n"

                val speakers = if (event.trainerName.isNotEmpty()) {
                    // Speakers are counted as commas plus one, so "Anna, Boris" gives 2 for
                    // choosing the plural form.
                    val count = event.trainerName.filter { it == ',' }.length + 1
                    quantityString(context, R.plurals.events_speakers_text, count, count) +
                            " ${markdownFormatter
                                    .format(
                                            event.trainerName
                                    )
                                    .toString()
                                    .replace("\n\n", "\n")}\n\n"
                } else {
                    ""
                }

                // Blank-line pairs are collapsed to single newlines so that the calendar text
                // stays compact.
                val description = "${markdownFormatter.format(event.description ?: "")
                        .toString()
                        .replace("\n\n", "\n")}\n\n"

                val schedule = markdownFormatter.format(event.schedule ?: "").toString()
                        .replace("\n\n", "\n")
                        .trim('\n')

                // Parts are joined in a fixed order: tag line, link line, blank line, speakers,
                // description, then schedule.
                val fullDescription = "$tag$more\n$speakers$description$schedule"

                // If truncated, the first 6000 characters are kept and the link line is added
                // after "... ", so the description can exceed the cap by the length of that
                // suffix.
                values.put(CalendarContract.Events.DESCRIPTION,
                        if(fullDescription.length > CALENDAR_DESCRIPTION_MAX_LENGTH) {
                            "${fullDescription.take(CALENDAR_DESCRIPTION_MAX_LENGTH)}... \n$more"
                        } else {
                            fullDescription
                        })

                values.put(CalendarContract.Events.CALENDAR_ID, calId)
                values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getDisplayName(Locale.ENGLISH))
                val uri = cr.insert(CalendarContract.Events.CONTENT_URI, values)

                // The cursor is closed once the calendar id has been read, before the reminder
                // insert.
                calendars.close()
                val id = uri?.lastPathSegment
                val cv = ContentValues()
                cv.put(CalendarContract.Reminders.EVENT_ID, id)
                // 24 * 60 = 1440 minutes, so the reminder fires one day before the start.
                cv.put(CalendarContract.Reminders.MINUTES, 24 * 60)
                cr.insert(CalendarContract.Reminders.CONTENT_URI, cv)
                return id
            } else {
                calendars.close()
            }
        }
        return null
    }

    /**
     * Builds the scheduled-category deep link for the event and turns it into a web URL.
     */
    private fun getLink(moduleId: Int, id: Int): String {
        return webUrlFormatter.format(
                EventsFormatter().format(
                        EventsFormatterArguments(
                moduleId,
                EventCategory.SCHEDULED,
                id
                    )
                )
        )
    }

    /**
     * Counts rows with is_new set across plans and events; errors are printed and give 0.
     */
    val countAllNewEvents: Int
        get() = try {
            dao.queryBuilder()
                    .where()
                    .eq("is_new", 1)
                    .countOf()
                    .toInt()
        } catch (e: Throwable) {
            e.printStackTrace()
            0
        }

    /**
     * Plans are identified here by start_date 0 rather than by without_date; the matching rows are
     * loaded and their number returned.
     */
    fun countNewPlans(): Int {
        return try {
            dao.queryBuilder()
                    .where()
                    .eq("start_date", 0)
                    .and()
                    .eq("is_new", 1)
                    .query()
                    .size
        } catch (e: Throwable) {
            0
        }
    }

    /**
     * Counts new rows whose start_date is above 0, loading the rows to count them.
     */
    fun countNewEvents(): Int {
        return try {
            dao.queryBuilder()
                    .where()
                    .gt("start_date", 0)
                    .and()
                    .eq("is_new", 1)
                    .query()
                    .size
        } catch (e: Throwable) {
            0
        }
    }

    /**
     * Clears the is_new flag on the row and passes the row back to addObject.
     */
    fun dropIsNew(id: Int) {
        val dto = dao
                .queryBuilder()
                .where()
                .idEq(id)
                .queryForFirst()
        dto?.isNew = 0
        this.addObject(dto)
    }

    /**
     * A null scope, or one other than "plans", "my_events" or "all", leaves storage unchanged.
     */
    fun setEvents(
            events: List<EventDto>,
            scope: String?,
            filters: List<Int>?
    ) {
        if (scope == null) return
        when (scope) {
            "plans" -> {
                dropPlans(filters)
                this.addList(events)
            }
            "my_events" -> {
                dropEvents(filters)
                this.addList(events)
            }
            "all" -> this.set(events)
        }
    }

    /**
     * Unlike hasPlans, these counts do not catch query errors.
     */
    val eventsCount: Int get() = dao.queryBuilder()
            .where()
            .eq("without_date", 0)
            .countOf()
            .toInt()

    val plansCount: Int get() = dao.queryBuilder()
            .where()
            .eq("without_date", 1)
            .countOf()
            .toInt()
}
