/*
 * Binds one event's title block on the details screen: badges, title, date range, a registration
 * status line, a location or meeting link, a comment, the organizers, and the sign-up or sign-off
 * and join buttons. refreshState first hides every optional section. It then shows only the
 * sections that the TitleItem's type, status and flags call for, so a reused holder never keeps
 * views from an earlier item. The helper methods read the bound item from actualData, and several
 * click listeners read isZoomButtonDisable when tapped rather than when bound. presenter receives
 * every user action; this holder keeps only view state.
 */
package com.elberex.events.screens.details.holders

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.drawable
import com.elberex.core.makeLink
import com.elberex.core.removeMarkDownLinks
import com.elberex.core.string
import com.elberex.core.toMarkDown
import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.utils.LinkUtils
import com.elberex.core.view.ElberexButtonView
import com.elberex.events.R
import com.elberex.events.screens.details.EventDetailsPresenter
import com.elberex.events.screens.details.TitleItem
import com.elberex.screens.android.screen.list.ScreenViewHolder

class EventTitleViewHolder(view: View, presenter: EventDetailsPresenter) :
    ScreenViewHolder<Any, EventDetailsPresenter>(view, presenter) {

    /**
     * Resolved on first access through the lazy closure; the other two handlers are fetched from
     * the application's assembly when the holder is built.
     */
    private val timeHandler: ElberexTimeHandler by lazy(EventTitleViewHolderSpecialInlinedLazyInjectClosure())
    private val deepLinkHandler = BaseApp.getApplication().assembly.getInstance(DeepLinkHandler::class.java)
    private val linkUtils = BaseApp.getApplication().assembly.getInstance(LinkUtils::class.java)

    private val title: TextView = itemView.findViewById(R.id.title)
    private val dateView: TextView = itemView.findViewById(R.id.date)
    private val statusContainer: ViewGroup = itemView.findViewById(R.id.status_container)
    private val statusLayout: ViewGroup = itemView.findViewById(R.id.status_layout)
    private val statusDescription: StatusTextView = itemView.findViewById(R.id.status_description)
    private val statusIcon: ImageView = itemView.findViewById(R.id.status_icon)
    private val button: ElberexButtonView = itemView.findViewById(R.id.button)
    private val buttonLink: ElberexButtonView = itemView.findViewById(R.id.button_link)

    private val whereLayout: ViewGroup = itemView.findViewById(R.id.where_layout)
    private val whereIcon: ImageView = itemView.findViewById(R.id.where_icon)
    private val whereDescription: TextView = itemView.findViewById(R.id.where_description)

    private val commentLayout: View = itemView.findViewById(R.id.comment_layout)
    private val commentView: TextView = itemView.findViewById(R.id.comment)

    private val whoLayout: ViewGroup = itemView.findViewById(R.id.who_layout)
    private val whoDescription: TextView = itemView.findViewById(R.id.who_description)
    /**
     * Set to true by disableZoomLink and to false by the no-URL showZoomLink overload. Listeners
     * read it only when tapped, so the presenter gets whichever value the latest bind left.
     */
    private var isZoomButtonDisable: Boolean = false

    /**
     * Ignores any data that is not a TitleItem, which leaves the views exactly as they were.
     */
    override fun refreshState(actualData: Any?) {
        (actualData as? TitleItem)?.let {
            // Every optional section starts hidden because holders are recycled; the code below
            // only ever turns sections on.
            hideButton()
            hideStatus()
            hideComment()
            hideOwner()
            hideLink()

            // A set keeps one badge per kind, so type 3 plus a Zoom URL still yields a single Zoom
            // badge.
            val badgesToShow = mutableSetOf<BadgeStatus>()
            if (it.isRequired) {
                badgesToShow.add(BadgeStatus.Compulsory)
            }

            when (it.type) {
                1 -> badgesToShow.add(BadgeStatus.Offline)
                2 -> badgesToShow.add(BadgeStatus.Online)
                3 -> badgesToShow.add(BadgeStatus.Zoom)
            }
            // A Zoom URL overrides the type's Online badge. For example, a required event of type
            // 2 with a Zoom URL ends up with {Compulsory, Zoom}.
            if (linkUtils.isZoomLink(it.url)) {
                badgesToShow.remove(BadgeStatus.Online)
                badgesToShow.add(BadgeStatus.Zoom)
            }
            // Old badges are cleared before re-adding. sorted() orders them by BadgeStatus
            // declaration order, so Compulsory always comes before Offline, Online or Zoom.
            statusContainer.removeAllViews()
            badgesToShow.sorted().forEach {
                addStatus(it)
            }

            title.text = it.title
            // A date of 0 or less means there is no date, so the date row is hidden.
            if (it.date > 0) {
                val start = it.date
                val end = it.endDate

                val dateStr = mutableListOf<String>(
                    timeHandler.getRelativeDateShortMonth(start),
                    "(${timeHandler.getWeekDay(start)})",
                    timeHandler.getFormattedTime(start)
                )
                // isSameDay gets both values multiplied by 1000, while the formatters below get
                // them unscaled.
                if (timeHandler.isSameDay(start * 1000, end * 1000)) {
                    // On the same day, only a differing end time is appended, e.g. "date (weekday)
                    // 10:00 – 12:00". If end equals start, only the start is shown.
                    if (it.endDate != it.date) {
                        dateStr.add("–")
                        dateStr.add(timeHandler.getFormattedTime(end))
                    }
                } else {
                    // Across days, the end gets its full date, weekday and time after the dash.
                    dateStr.add("–")
                    dateStr.add(timeHandler.getRelativeDateShortMonth(end))
                    dateStr.add("(${timeHandler.getWeekDay(end)})")
                    dateStr.add(timeHandler.getFormattedTime(end))
                }
                dateView.text = dateStr.joinToString(" ")
                dateView.visibility = View.VISIBLE
            } else {
                dateView.visibility = View.GONE
            }

            // Seconds, matching the units compared against registerEndDate and endDate below.
            val nowInSeconds = System.currentTimeMillis() / 1000

            when (it.status) {
                6 ->
                    setStatusMissed()
                // not registered yet
                0 -> {
                    // Branches are checked in order. A closed registration wins. A register button
                    // appears while registration is still open or when there is no end date. Every
                    // other case reports the event as over.
                    when {
                        it.registerIsOver -> setStatusRegistrationClosed()
                        it.endDate != 0L && it.registerEndDate > nowInSeconds ->
                            {
                                showRegisterButton()
                                setStatusRegistrationEnds()
                            }

                        it.endDate == 0L -> showRegisterButton()
                        it.endDate in 1..nowInSeconds -> setStatusIsOver()
                        else -> setStatusIsOver()
                    }
                }
                1 -> {
                    setStatusUnderConsideration()
                    showRejectButton()
                }
                4 -> setStatusCompleted()
                2 -> {
                    setStatusAccepted()
                    // Sign-off stays offered only while registration is still open, or when the
                    // event has no end date.
                    if (it.registerEndDate > nowInSeconds || it.endDate == 0L) {
                        showRejectButton()
                    }
                }
                5 -> setStatusDeclined()
                3 -> setWaitingConfirmationStatus()
            }
            // A null or empty comment leaves the comment section hidden.
            it.comment?.let { comment ->
                if (comment.isNotEmpty()) {
                    showComment(comment)
                }
            }

            // For these statuses, when confirmation is required, the meeting link is replaced by
            // an "unavailable until confirmation" notice.
            val showLinkStatuses = arrayOf(0, 1, 5)

            // For type 3, the host always gets the start link. Others get the join link, plus a
            // join button unless status is 0.
            if (it.type == 3) {
                when {
                    it.isHost -> showZoomLink(hostLink = true)
                    it.status in showLinkStatuses && it.withConfirmation -> disableZoomLink()
                    else -> {
                        showZoomLink()
                        if (it.status != 0) {
                            showZoomButton(it.zoomLink.orEmpty())
                        }
                    }
                }
            } else if (it.type == 1) {
                val location = it.location
                if (!location.isNullOrEmpty()) {
                    showAddress(location)
                }
            } else if (it.type == 2) {
                val url = it.url
                if (!url.isNullOrEmpty()) {
                    if (it.status in showLinkStatuses && it.withConfirmation) {
                        disableLink()
                    } else {
                        // Buttons need a concrete URL, so they are offered only when the markdown
                        // holds at least one link and status is not 0.
                        val urls = getMarkdownUrls(url)
                        val showButton = it.status != 0 && urls.isNotEmpty()
                        val firstLink = urls.firstOrNull()
                        // Only the first extracted link decides whether the row is styled as a
                        // Zoom link.
                        if (firstLink != null && linkUtils.isZoomLink(firstLink)) {
                            showZoomLink(firstLink)
                            if (showButton) {
                                showZoomButton(firstLink)
                            }
                        } else {
                            // Non-Zoom links show the whole markdown text in the row, while the
                            // button opens only the first extracted URL.
                            showLink(url)
                            if (showButton && firstLink != null) {
                                showLinkButton(firstLink)
                            }
                        }
                    }
                }
            }

            // Drops null or empty parts. Owner "A" with organization "B" gives "A, " then a line
            // break, then "B"; if both are missing, the section stays hidden.
            val owner = arrayOf(it.owner, it.organization).filterNot { it.isNullOrEmpty() }.joinToString(", \n")
            if (owner.isNotEmpty()) {
                showOwner(owner)
            }
        }
    }

    private fun getMarkdownUrls(markdown: String): List<String> {
        val regex = """\[[^\[\]]+]\((https?:/[^()]+)""".toRegex()
        return regex.findAll(markdown).mapNotNull(EventTitleViewHolderGetMarkdownUrlsClosure).toList()
    }

    /**
     * Used for type 2 links that turn out to be Zoom links. It leaves isZoomButtonDisable and the
     * row click listener unchanged.
     */
    private fun showZoomLink(url: String) {
        whereLayout.visibility = View.VISIBLE
        whereIcon.setImageResource(R.drawable.ic_small_events_video_active)
        whereDescription.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        // Input starting with '[' is treated as markdown. The link is rebuilt with the localized
        // join label as text and the stripped URL as target, then rendered as markdown.
        if (url.trim()[0] == '[') {
            val zoomLink = String.format("[%s](%s)", string(R.string.events_join_zoom_meeting_button), removeMarkDownLinks(url))
            whereDescription.toMarkDown(zoomLink)
        } else {
            deepLinkHandler.handle(whereDescription, string(R.string.events_join_zoom_meeting_button).makeLink(url))
        }
    }

    /**
     * The row stays tappable and reports true, so the presenter can react to a tap on a link that
     * is not yet available.
     */
    private fun disableZoomLink() {
        isZoomButtonDisable = true
        whereLayout.visibility = View.VISIBLE
        whereLayout.setOnClickListener {
            presenter.onZoomLinkClick(isZoomButtonDisable)
        }
        whereIcon.setImageResource(R.drawable.ic_small_events_video)
        whereDescription.text = string(R.string.events_url_is_unavailable_until_request_confirmation_error)
    }

    /**
     * Unlike disableZoomLink, this sets no click listener and leaves isZoomButtonDisable
     * unchanged.
     */
    private fun disableLink() {
        whereLayout.visibility = View.VISIBLE
        whereIcon.setImageResource(R.drawable.ic_small_events_link)
        whereDescription.text = string(R.string.events_url_is_unavailable_until_request_confirmation_error)
    }

    /**
     * Chooses the host "start" label or the attendee "join" label. It also re-enables the flag
     * that disableZoomLink may have set on an earlier bind.
     */
    private fun showZoomLink(hostLink: Boolean = false) {
        val zoomLinkStringRes = if (hostLink) {
            string(R.string.events_start_zoom_meeting_button)
        } else {
            string(R.string.events_join_zoom_meeting_button)
        }
        isZoomButtonDisable = false
        whereLayout.visibility = View.VISIBLE
        whereIcon.setImageResource(R.drawable.ic_small_events_video_active)
        whereDescription.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        whereDescription.text = zoomLinkStringRes
        (actualData as TitleItem).let {
            // With the Zoom SDK available, a row tap goes to the presenter. Otherwise the label
            // becomes a link to zoomLink, which is empty when zoomLink is null.
            if (it.hasZoomSdk) {
                whereLayout.setOnClickListener {
                    presenter.onZoomLinkClick(isZoomButtonDisable)
                }
            } else {
                deepLinkHandler.handle(whereDescription, zoomLinkStringRes.makeLink(it.zoomLink.orEmpty()))
            }
        }
    }

    private fun showOwner(owner: String) {
        whoLayout.visibility = View.VISIBLE
        whoDescription.toMarkDown(owner)
    }

    private fun hideOwner() {
        whoLayout.visibility = View.GONE
    }

    private fun hideLink() {
        whereLayout.visibility = View.GONE
    }

    private fun showComment(comment: String) {
        commentLayout.visibility = View.VISIBLE
        commentView.toMarkDown(comment)
    }

    private fun hideComment() {
        commentLayout.visibility = View.GONE
    }

    private fun showAddress(location: String) {
        whereLayout.visibility = View.VISIBLE
        whereIcon.setImageResource(R.drawable.ic_small_events_location)
        whereDescription.toMarkDown(location)
    }

    private fun showLink(url: String) {
        whereLayout.visibility = View.VISIBLE
        whereIcon.setImageResource(R.drawable.ic_small_events_link)
        whereDescription.toMarkDown(url)
    }

    /**
     * The markdown wrapper is stripped at tap time so the presenter receives a plain URL.
     */
    private fun showLinkButton(url: String) {
        buttonLink.visibility = View.VISIBLE
        buttonLink.setText(R.string.events_join_online_meeting_button)
        buttonLink.setOnClickListener {
            presenter.onLinkClick(removeMarkDownLinks(url))
        }
    }

    /**
     * The choice between SDK and plain link is made when the button is tapped, using the item
     * captured at bind time. With the SDK, the location row also routes taps to the presenter.
     */
    private fun showZoomButton(url: String) {
        buttonLink.visibility = View.VISIBLE
        buttonLink.setText(R.string.events_join_online_meeting_button)
        (actualData as TitleItem).let { item ->
            buttonLink.setOnClickListener {
                if (item.hasZoomSdk) {
                    presenter.onZoomLinkClick(isZoomButtonDisable)
                } else {
                    presenter.onLinkClick(removeMarkDownLinks(url))
                }
            }
            if (item.hasZoomSdk) {
                whereLayout.setOnClickListener {
                    presenter.onZoomLinkClick(isZoomButtonDisable)
                }
            }
        }
    }

    /**
     * The label depends on withConfirmation. The button is re-enabled here because the sign-up and
     * sign-off listeners disable it after a tap.
     */
    private fun showRegisterButton() {
        (actualData as TitleItem).let { item ->
            button.visibility = View.VISIBLE
            button.apply {
                if (item.withConfirmation) {
                    setText(string(R.string.events_sign_up_button_text))
                } else {
                    setText(string(R.string.events_participate_button_text))
                }
                setStyle(ElberexButtonView.Style.Filled)
                this.setOnClickListener(signUpClickListener)
                isEnabled = true
            }
        }
    }

    /**
     * Reads the item bound at tap time and disables the button so repeated taps do nothing until
     * the next bind.
     */
    private val signUpClickListener = View.OnClickListener {
        val item = actualData as TitleItem
        presenter.onSignUpClick(item.id)
        it.isEnabled = false
    }

    private fun hideButton() {
        button.visibility = View.GONE
        buttonLink.visibility = View.GONE
    }

    /**
     * Same button as register, but outlined and wired to sign-off; it is re-enabled for the same
     * reason.
     */
    private fun showRejectButton() {
        button.visibility = View.VISIBLE
        button.apply {
            setText(context.string(R.string.events_sign_off_button_text))
            setStyle(ElberexButtonView.Style.Outline)
            setOnClickListener(signOffClickListener)
            isEnabled = true
        }
    }

    private val signOffClickListener = View.OnClickListener {
        val item = actualData as TitleItem
        presenter.onSignOffClick(item.id)
        it.isEnabled = false
    }

    private fun setStatusCompleted() {
        val text = string(R.string.events_status_complete_text)
        val icon = drawable(R.drawable.ic_small_events_completed)
        setStatus(text, icon, StatusMaterial.SUCCESS)
    }

    private fun setStatusAccepted() {
        val text = string(R.string.events_status_i_am_going_text)
        val icon = drawable(R.drawable.ic_small_events_correct)
        setStatus(text, icon, StatusMaterial.SUCCESS)
    }

    /**
     * A registerEndDate of 0 hides the status row instead of formatting a zero timestamp.
     */
    private fun setStatusRegistrationEnds() {
        val endData = actualData as TitleItem
        if (endData.registerEndDate == 0L) {
            hideStatus()
        } else {
            val text = string(
                R.string.events_registration_closes_text,
                timeHandler.getRelativeDateShortMonth(endData.registerEndDate),
                timeHandler.getFormattedTime(endData.registerEndDate)
            )
            val icon = drawable(R.drawable.ic_small_events_warning)
            setStatus(text, icon, StatusMaterial.NEW)
        }
    }

    private fun setWaitingConfirmationStatus() {
        val text = string(R.string.events_status_waiting_for_attendance_confirmation_text)
        val icon = drawable(R.drawable.ic_small_events_question)
        setStatus(text, icon, StatusMaterial.ON_CHECKING)
    }

    private fun setStatusUnderConsideration() {
        val text = string(R.string.events_status_under_consideration_text)
        val icon = drawable(R.drawable.ic_small_events_question)
        setStatus(text, icon, StatusMaterial.ON_CHECKING)
    }

    private fun setStatusDeclined() {
        val text = string(R.string.events_status_declined_text)
        val icon = drawable(R.drawable.ic_small_events_wrong)
        setStatus(text, icon, StatusMaterial.FAILURE)
    }

    private fun setStatusMissed() {
        val text = string(R.string.events_status_missed_text)
        val icon = drawable(R.drawable.ic_small_events_wrong)
        setStatus(text, icon, StatusMaterial.FAILURE)
    }

    private fun setStatusIsOver() {
        val text = string(R.string.events_status_event_is_over_text)
        val icon = drawable(R.drawable.ic_small_events_time)
        setStatus(text, icon, StatusMaterial.PASSED)
    }

    private fun setStatusRegistrationClosed() {
        val text = string(R.string.events_registration_closed_error_text)
        val icon = drawable(R.drawable.ic_small_events_wrong)
        setStatus(text, icon, StatusMaterial.FAILURE)
    }

    /**
     * Every status helper routes through here, so the status row is shown only after refreshState
     * has hidden it. The material sets the StatusTextView's styling.
     */
    private fun setStatus(text: String, icon: Drawable?, status: StatusMaterial) {
        statusLayout.visibility = View.VISIBLE
        statusIcon.setImageDrawable(icon)
        statusDescription.visibility = View.VISIBLE
        statusDescription.text = text
        statusDescription.status = status
    }

    private fun hideStatus() {
        statusLayout.visibility = View.GONE
    }

    /**
     * Declaration order is the display order that refreshState gets from sorted().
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
     * Inflated without attaching so the view can be added explicitly after its text is set.
     * Compulsory and New get the NEW material; all other badges get CHECKED_NOT_ACTIVE. The text
     * is lowercased.
     */
    fun addStatus(badge: BadgeStatus) {
        val statusView: View = LayoutInflater.from(itemView.context).inflate(R.layout.status_text_view, statusContainer, false)
        val statusTextView = statusView.findViewById<StatusTextView>(R.id.status_text)
        val (text, material) = when (badge) {
            BadgeStatus.Offline -> string(R.string.events_tag_offline_text) to StatusMaterial.CHECKED_NOT_ACTIVE
            BadgeStatus.Online -> string(R.string.events_tag_online_text) to StatusMaterial.CHECKED_NOT_ACTIVE
            BadgeStatus.Zoom -> string(R.string.events_zoom_text) to StatusMaterial.CHECKED_NOT_ACTIVE
            BadgeStatus.New -> string(R.string.common_new_status_text) to StatusMaterial.NEW
            BadgeStatus.Compulsory -> string(R.string.events_tag_compulsory_text) to StatusMaterial.NEW
            BadgeStatus.Optional -> string(R.string.events_tag_optional_text) to StatusMaterial.CHECKED_NOT_ACTIVE
        }
        statusTextView.text = text.lowercase()
        statusTextView.status = material
        statusContainer.addView(statusView)
    }
}
