/*
 * Binds one event row of a paginated list. updateState reads an EventDto and fills in the title, a
 * row of badge views, the date and time lines, the calendar and favorite icons, and one action
 * button. That button's label, colour status and enabled flag follow the user's status code. The
 * click handlers set up in init read the holder's current data at tap time and pass it, with the
 * adapter position, to the presenter, which must be both a ListPresenter and an
 * EventsClickListener. Event dates are compared as seconds and turned into milliseconds only for
 * the same-day check.
 */
package com.elberex.events.screens.events.adapter.holders

import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.string
import com.elberex.core.toBoolean
import com.elberex.core.app.BaseApp
import com.elberex.core.services.events.EventDto
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.utils.LinkUtils
import com.elberex.core.view.pagination.LinearPaginationScreenViewHolder
import com.elberex.core.view.pagination.PaginationData
import com.elberex.events.R
import com.elberex.events.screens.events.EventsClickListener
import com.elberex.screens.android.screen.list.ListPresenter

class EventHolder<P>(view: View, presenter: P) : LinearPaginationScreenViewHolder<Any, P>(view, presenter)
        where P : ListPresenter<*, *, *, *>, P : EventsClickListener {
    /**
     * Narrows the base data to EventDto so the click handlers can read event fields and call
     * canPartisipate without casting.
     */
    override fun getActualData(): PaginationData<EventDto> = super.getActualData() as PaginationData<EventDto>

    override fun updateState(actualData: Any?) {
        // Non-event items arriving here are ignored and the views are left as they were.
        if (actualData !is EventDto) return
        // Epoch seconds, the unit in which startDate, endDate and registerEndDate are compared
        // below.
        val now = System.currentTimeMillis() / 1000

        title.text = actualData.name
        // A set, so an event of type 3 with a Zoom link still gets a single Zoom badge; sorted()
        // then orders badges by enum declaration, not by insertion.
        val allStatuses = mutableSetOf<BadgeStatus>().apply {
            if (actualData.isNew.toBoolean()) add(BadgeStatus.New)
            if (actualData.visitType == 1) add(BadgeStatus.Compulsory)
            when (actualData.type) {
                1 -> add(BadgeStatus.Offline)
                2 -> add(BadgeStatus.Online)
                3 -> add(BadgeStatus.Zoom)
            }
            // A Zoom link shows the event as Zoom instead of online
            if (linkUtils.isZoomLink(actualData.url)) {
                remove(BadgeStatus.Online)
                add(BadgeStatus.Zoom)
            }
        }
        // Holders are recycled, so badges from the previously bound event must be removed before
        // adding, or they would pile up.
        statusLayout.removeAllViews()
        allStatuses.sorted().forEach { addStatus(it) }

        // Reset first so a recycled holder never keeps the icon; it reappears only for dated
        // events whose start is after now.
        addToCalendar.visibility = GONE
        if (actualData.withoutDate.toBoolean()) {
            dateLayout.visibility = GONE
        } else {
            if (actualData.startDate > now) {
                addToCalendar.visibility = VISIBLE
            }
            dateLayout.visibility = VISIBLE
        }

        dateWhen.text = timeHandler.getRelativeDateShortMonthWeekDay(actualData.startDate)
        // isSameDay is given milliseconds, hence the multiplication of the second-based dates.
        val isSameDay = timeHandler.isSameDay(actualData.startDate * 1000, actualData.endDate * 1000)
        val isSameTime = actualData.endDate == actualData.startDate

        val startDateAsText = timeHandler.getFormattedTime(actualData.startDate)
        // For example, a same-day event from 10:00 to 12:00 shows "10:00 – 12:00", while equal
        // start and end or different days show only the start time.
        timeWhen.text = when {
            isSameDay && !isSameTime -> startDateAsText + " – " + timeHandler.getFormattedTime(actualData.endDate)
            else -> startDateAsText
        }

        when {
            (actualData.endDate == 0L || isSameDay) -> {
                dateUntil.visibility = GONE
            }
            else -> {
                dateUntil.text = string(
                    R.string.common_until_s_text,
                    timeHandler.getDateShortMonth(actualData.endDate)
                )
                dateUntil.visibility = VISIBLE
            }
        }

        // Code 0 chooses between sign-up, participate, closed and ended from dates and flags;
        // codes 1 to 6 each set a fixed, disabled label; any other code blanks the button.
        when (actualData.userStatus) {
            0 -> {
                showSingUpOrEndedStatus(
                    withoutDate = actualData.withoutDate.toBoolean(),
                    isLimitReached = actualData.isLimitReached.toBoolean(),
                    isConfirmVisit = actualData.confirmVisit.toBoolean(),
                    now = now,
                    registerEndDate = actualData.registerEndDate,
                    dateFinish = actualData.endDate
                )
            }
            3 -> {
                showWaitForConfirmationStatus()
            }
            1 -> {
                showUnderReviewStatus()
            }
            2 -> {
                showConfirmedAction()
            }
            4 -> {
                showCompletedStatus()
            }
            5 -> {
                showRejectedAction()
            }
            6 -> {
                showActionNotParticipatedAction()
            }
            else -> showUnknownStatus()
        }
        // Every branch above sets isEnabled, so this keeps taps off disabled labels and on for the
        // two enabled sign-up variants.
        with(actionButton) {
            isClickable = isEnabled
        }

        favorite.isSelected = actualData.isFavorite.toBoolean()
    }

    private val linkUtils = BaseApp.getApplication().assembly.getInstance(LinkUtils::class.java)
    private val statusLayout = itemView.findViewById<ViewGroup>(R.id.status_container)
    private val actionButton = itemView.findViewById<StatusTextView>(R.id.button)
    private val addToCalendar = itemView.findViewById<ImageView>(R.id.calendar)
    private val favorite = itemView.findViewById<AppCompatImageView>(R.id.favorite)
    private val dateWhen = itemView.findViewById<TextView>(R.id.date_when)
    private val timeWhen = itemView.findViewById<TextView>(R.id.time_when)
    private val dateUntil = itemView.findViewById<TextView>(R.id.date_until)
    private val dateLayout = itemView.findViewById<ViewGroup>(R.id.date_container)

    private val title = itemView.findViewById<TextView>(R.id.title)

    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)
    /**
     * Resolved on first use, which is the first updateState call.
     */
    private val timeHandler by lazy {
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    }

    /**
     * Each handler reads actualData.data when tapped, so a rebound holder reports its current
     * event, and a tap with no data does nothing.
     */
    init {
        itemView.setOnClickListener {
            presenter.onEventClick(actualData.data ?: return@setOnClickListener)
        }
        actionButton.setOnClickListener {
            val data = actualData.data ?: return@setOnClickListener
            presenter.onParticipateClick(absoluteAdapterPosition, data)
        }
        addToCalendar.setOnClickListener {
            val data = actualData.data ?: return@setOnClickListener
            // The third argument is the event's own canPartisipate() result, passed along for the
            // presenter to use.
            presenter.addToCalendarClick(absoluteAdapterPosition, data, data.canPartisipate())
        }
        favorite.setOnClickListener {
            val data = actualData.data ?: return@setOnClickListener
            // Haptic feedback fires before the presenter is told, and only when data is present.
            hapticsService.trigger(it)
            presenter.onFavoriteClick(absoluteAdapterPosition, data)
        }
    }

    private fun showUnknownStatus() {
        with(actionButton) {
            isEnabled = false
            text = ""
            setStatus(StatusMaterial.ASSIGNED)
        }
    }

    private fun showRejectedAction() {
        with(actionButton) {
            isEnabled = false
            text = string(R.string.events_status_declined_text)
            setStatus(StatusMaterial.FAILURE)
        }
    }

    private fun showCompletedStatus() {
        with(actionButton) {
            isEnabled = false
            text = string(R.string.events_status_complete_text)
            setStatus(StatusMaterial.SUCCESS)
        }
    }

    private fun showConfirmedAction() {
        with(actionButton) {
            isEnabled = false
            text = string(R.string.events_status_i_am_going_text)
            setStatus(StatusMaterial.SUCCESS)
        }
    }

    private fun showUnderReviewStatus() {
        with(actionButton) {
            isEnabled = false
            text = string(R.string.events_status_under_consideration_text)
            setStatus(StatusMaterial.ON_CHECKING)
        }
    }

    private fun showWaitForConfirmationStatus() {
        with(actionButton) {
            isEnabled = false
            text = string(R.string.events_status_waiting_for_attendance_confirmation_text)
            setStatus(StatusMaterial.ON_CHECKING)
        }
    }

    private fun showActionNotParticipatedAction() {
        with(actionButton) {
            isEnabled = false
            text = string(R.string.events_status_missed_text)
            setStatus(StatusMaterial.FAILURE)
        }
    }

    private fun showSingUpOrEndedStatus(
        withoutDate: Boolean,
        isLimitReached: Boolean,
        isConfirmVisit: Boolean,
        now: Long,
        registerEndDate: Long,
        dateFinish: Long
    ) {
        // Registration counts as closed when a dated event has a positive deadline already passed,
        // or when the limit is reached; e.g. now=1000 and registerEndDate=900 gives true, while
        // registerEndDate=0 means no deadline.
        val lastStep = (!withoutDate && registerEndDate < now && registerEndDate > 0L) || isLimitReached
        // Undated events are never treated as past.
        val pastEvent = !withoutDate && dateFinish < now
        // Branch order matters: open events come first and are split only by isConfirmVisit into
        // sign-up or participate, both clickable.
        if (!pastEvent && !lastStep && isConfirmVisit) {
            with(actionButton) {
                isEnabled = true

                setStatus(StatusMaterial.ASSIGNED)
                text = string(R.string.events_sign_up_button_text)
            }
        } else if (!pastEvent && !lastStep && !isConfirmVisit) {
            with(actionButton) {
                isEnabled = true

                setStatus(StatusMaterial.ASSIGNED)
                text = string(R.string.events_participate_button_text)
            }
        } else if (!pastEvent && lastStep && registerEndDate > 0L) {
            with(actionButton) {
                isEnabled = false

                setStatus(StatusMaterial.FAILURE)
                text = string(R.string.events_registration_closed_error_text)
            }
        } else {
            with(actionButton) {
                isEnabled = false

                setStatus(StatusMaterial.PASSED)
                text = string(R.string.events_status_event_is_over_text)
            }
        }
    }

    /**
     * Declaration order is the on-screen badge order, because updateState sorts the set. Optional
     * is handled by addStatus but never added by updateState.
     */
    enum class BadgeStatus {
        New,
        Compulsory,
        Optional,
        Offline,
        Online,
        Zoom
    }

    /**
     * Inflates one badge with statusLayout as parent but without attaching, so it gets that
     * container's layout params, then adds it explicitly at the end; it is called once per badge
     * after the container is cleared.
     */
    fun addStatus(badge: BadgeStatus) {
        val item =
            LayoutInflater.from(itemView.context).inflate(R.layout.status_text_view, statusLayout, false)
        val statusTextView = item.findViewById<StatusTextView>(R.id.status_text)
        val text: String
        val status: StatusMaterial
        when (badge) {
            BadgeStatus.Offline -> {
                text = string(R.string.events_tag_offline_text)
                status = StatusMaterial.CHECKED_NOT_ACTIVE
            }
            BadgeStatus.Online -> {
                text = string(R.string.events_tag_online_text)
                status = StatusMaterial.CHECKED_NOT_ACTIVE
            }
            BadgeStatus.Zoom -> {
                text = string(R.string.events_zoom_text)
                status = StatusMaterial.CHECKED_NOT_ACTIVE
            }
            BadgeStatus.New -> {
                text = string(R.string.common_new_status_text)
                status = StatusMaterial.NEW
            }
            BadgeStatus.Compulsory -> {
                text = string(R.string.events_tag_compulsory_text)
                status = StatusMaterial.NEW
            }
            BadgeStatus.Optional -> {
                text = string(R.string.events_tag_optional_text)
                status = StatusMaterial.CHECKED_NOT_ACTIVE
            }
        }
        // Badge labels are shown lowercased using the default locale.
        statusTextView.text = text.lowercase()
        statusTextView.setStatus(status)

        statusLayout.addView(item)
    }
}
