/*
 * Binds one news feed entry into a card with an author header, an optional image, text, a survey
 * and document rows, and a footer with an expand button, date, view count, comments and likes.
 * refreshState sets the header and which views are visible, then posts the body work to
 * cardContent so the text has been laid out before its line count is read. The posted step either
 * expands the card with fillCard or builds the collapsed form with setupCardShortView.
 * setupCardShortView picks a setup helper for the mix of content present, and those helpers end in
 * setupBorderLine, which refreshes the footer. The expand flag and the survey-results flag are
 * kept on the NewsDisplayItem itself, so the state survives rebinding, and user actions are passed
 * to the presenter with the item id and adapter position.
 */
package com.elberex.message_chat.screens.news_feed.adapter.holders

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.color
import com.elberex.core.string
import com.elberex.core.toHtml
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.utils.FileSizeUtils
import com.elberex.core.view.ElberexButton
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.RatioFrameLayout
import com.elberex.message_chat.R
import com.elberex.message_chat.screens.news_feed.NewsFeedPresenter
import com.elberex.message_chat.screens.news_feed.adapter.FeedSurveyAdapter
import com.elberex.message_chat.screens.news_feed.adapter.NewsDisplayItem
import com.elberex.message_chat.screens.news_feed.data.Survey
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import com.elberex.screens.android.screen.list.ScreenViewHolder
import java.io.File

/**
 * RecyclerView holder for one feed card; it also handles the owner's edit/remove popup menu.
 */
class NewsFeedElementUltimateHolder(
    view: View,
    presenter: NewsFeedPresenter
) : ScreenViewHolder<NewsDisplayItem, NewsFeedPresenter>(
    view,
    presenter
), PopupMenu.OnMenuItemClickListener {

    /**
     * Services are fetched from the application assembly once, when the holder is created, and are
     * then reused for every item bound to it.
     */
    private val timeHandler =
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)

    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    /**
     * Inflater used to build survey and document rows at bind time; they are inflated with no
     * parent and added to the container by hand.
     */
    private val layoutInflater = itemView.context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    private val expandButton = itemView.findViewById<ElberexButton>(R.id.expand_button)
    private val bottomBorder = itemView.findViewById<LinearLayout>(R.id.bottom_border)

    private val likes = itemView.findViewById<TextView>(R.id.likes)
    private val imageView = itemView.findViewById<ElberexImageComponentView>(R.id.image)
    private val settings = itemView.findViewById<ImageView>(R.id.settings)
    private val commentsView = itemView.findViewById<TextView>(R.id.comments)
    private val cardContent = itemView.findViewById<RelativeLayout>(R.id.card_content)
    private val newsText = itemView.findViewById<TextView>(R.id.news_text)
    private val imageLayout = itemView.findViewById<RatioFrameLayout>(R.id.image_layout)
    private val authorName = itemView.findViewById<TextView>(R.id.author_name)
    private val authorAvatar = itemView.findViewById<ElberexImageComponentView>(R.id.author_avatar)
    private val newsContentContainer = itemView.findViewById<LinearLayout>(R.id.news_content_container)
    private val views = itemView.findViewById<TextView>(R.id.views)
    private val documentBadge = itemView.findViewById<ImageView>(R.id.document_badge)
    private val date = itemView.findViewById<TextView>(R.id.date)

    private val deepLinkHandler = BaseApp.getApplication().assembly.getInstance(DeepLinkHandler::class.java)

    init {
        // Toggles the shared isExpanded flag on the bound item, so a later refreshState of the
        // same item restores the same state.
        expandButton.setOnClickListener {
            if (actualData.isExpanded) {
                actualData.isExpanded = false
                collapseContent()
                bottomBorder.animate()
            } else {
                actualData.isExpanded = true
                // Expanding re-renders the full body, then relabels the button, because fillCard
                // does not touch the button text itself.
                fillCard()
                expandButton.setText(itemView.context.getString(R.string.messages_newsfeed_hide))
                bottomBorder.animate()
            }

        }

        // The like request goes to the presenter with a LikeToggleAction wrapping this holder;
        // haptic feedback fires at once and does not wait for a result.
        likes.setOnClickListener { view ->
            presenter.onLikeClick(
                actualData.id,
                LikeToggleAction(this)
            )
            hapticsService.trigger(view)
        }

        imageView.setOnClickListener {
            // Default handler opens the first image, or does nothing when the item has none;
            // setupImage later replaces it with a handler bound to the image it shows.
            actualData.body.images?.firstOrNull()?.let { image ->
                presenter.onShowImageClick(image)
            }
        }

        // The popup is rebuilt on every tap; this holder receives its item clicks through
        // onMenuItemClick.
        settings.setOnClickListener { view ->
            val popup = PopupMenu(itemView.context, view, Gravity.END)
            popup.menuInflater.inflate(R.menu.news_holder_manager_menu, popup.menu)
            popup.setOnMenuItemClickListener(this)
            popup.gravity = Gravity.FILL_VERTICAL
            popup.show()
        }

        commentsView.setOnClickListener {
            // The third argument tells the presenter whether the item has any unread comments.
            presenter.onCommentClick(actualData.id, adapterPosition, actualData.newComments > 0)
        }
    }

    /**
     * Returns true for every item, so the menu event is consumed even for ids not handled here.
     * Note the argument order differs between the two presenter calls: position first for remove,
     * id first for edit.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.remove -> {
                presenter.onRemoveItemClick(adapterPosition, actualData.id)
            }
            R.id.edit -> {
                presenter.onEditItemClick(actualData.id, adapterPosition)
            }
        }
        return true
    }

    /**
     * Loads the image from its url and size and makes a tap open that same image; the footer is
     * drawn with the expand button hidden.
     */
    private fun setupImage(image: UploadedFile) {
        imageView.setImage(
            Image(
                ApiFile(
                    image.url,
                    image.size
                )
            )
        )
        imageView.setOnClickListener { presenter.onShowImageClick(image) }
        setupBorderLine(false, ExpandedItem.DOCUMENT)
    }

    /**
     * Collapsed layout for an image plus text, survey or document. With an image present, text is
     * limited to linesCountForImageContent (2) lines instead of 4.
     */
    private fun setupImageWithContent() {
        actualData.body.images?.firstOrNull()?.let { image ->
            setupImage(image)
        }

        val bodyHtml = actualData.body.text?.toHtml() ?: ""

        deepLinkHandler.handle(newsText, bodyHtml)

        // The text counts as fitting only if the rendered text still holds the whole body and uses
        // at most 2 lines; for example, a 3-line body fails and gets the expand button.
        val approved = newsText.text.contains(bodyHtml.toString()) && newsText.lineCount <= linesCountForImageContent

        // Text is the only extra content: clamp and offer "read all" only when it does not fit.
        if (actualData.hasText && !actualData.hasDocument && !actualData.hasSurvey) {
            if (!approved) {
                newsText.maxLines = linesCountForImageContent
                setupBorderLine(true, ExpandedItem.TEXT)
            } else {
                setupBorderLine(false, ExpandedItem.TEXT)
            }
        } else if (actualData.hasSurvey) {
            // A survey with short text and no document is shown inline; anything longer hides it
            // behind the expand button, labelled by whether the survey has been answered.
            if (approved && !actualData.hasDocument) {
                newsText.maxLines = Integer.MAX_VALUE
                setupContent()
            } else {
                newsText.maxLines = linesCountForImageContent
                if (actualData.isSurveyAnswered) {
                    setupBorderLine(true, ExpandedItem.SURVEY_RESULT)
                } else {
                    setupBorderLine(true, ExpandedItem.SURVEY)
                }
            }
        } else if (actualData.hasDocument) {
            newsText.maxLines = linesCountForImageContent
            setupBorderLine(true, ExpandedItem.DOCUMENT)
        }
    }

    /**
     * Collapsed layout for text alone, limited to linesCountForTextContent (4) lines.
     */
    private fun setupText() {
        val bodyHtml = actualData.body.text?.toHtml() ?: ""
        deepLinkHandler.handle(newsText, bodyHtml)

        // If a layout already exists and its text no longer contains the whole body, the text is
        // treated as cut off. The expand button is shown and the method returns early, skipping
        // the line-count check.
        newsText.layout?.let {
            if (!it.text.contains(bodyHtml.toString())) {
                setupBorderLine(true, ExpandedItem.TEXT)
                newsText.maxLines = linesCountForTextContent
                return
            }
        }

        // Example: a 6-line body gives lineCount 6 > 4, so the expand button is shown; a 3-line
        // body hides it. maxLines is set after the check, so the count is taken before this clamp.
        if (newsText.lineCount <= linesCountForTextContent) {
            setupBorderLine(false, ExpandedItem.TEXT)
        } else {
            setupBorderLine(true, ExpandedItem.TEXT)
        }
        newsText.maxLines = linesCountForTextContent
    }

    /**
     * Collapsed layout for text plus a survey or document. The attached content is shown inline
     * only when the text fits in 4 lines; otherwise everything sits behind the expand button.
     */
    private fun setupTextWithContent() {
        val bodyHtml = actualData.body.text?.toHtml() ?: ""
        deepLinkHandler.handle(newsText, bodyHtml)

        // With no layout yet, the containment test defaults to true, so only the line count
        // decides.
        val lineLimitIsOK = (newsText.layout?.let {
            it.text.contains(bodyHtml.toString())
        } ?: true) && newsText.lineCount <= linesCountForTextContent

        if (lineLimitIsOK) {
            setupContent()

            // The label priority is answered survey, then unanswered survey, then document; a
            // text-only label is used only in the clamped branch.
            if (actualData.isSurveyAnswered) {
                setupBorderLine(false, ExpandedItem.SURVEY_RESULT)
            } else if (actualData.hasSurvey) {
                setupBorderLine(false, ExpandedItem.SURVEY)
            } else if (actualData.hasDocument) {
                setupBorderLine(false, ExpandedItem.DOCUMENT)
            }
        } else {
            newsText.maxLines = linesCountForTextContent
            if (actualData.isSurveyAnswered) {
                setupBorderLine(true, ExpandedItem.SURVEY_RESULT)
            } else if (actualData.hasSurvey) {
                setupBorderLine(true, ExpandedItem.SURVEY)
            } else if (actualData.hasDocument) {
                setupBorderLine(true, ExpandedItem.DOCUMENT)
            } else {
                setupBorderLine(true, ExpandedItem.TEXT)
            }
        }
    }

    /**
     * Used when text, document and survey are all present. setupText draws the footer first, and
     * then a survey re-draws it with the expand button shown, so a survey label replaces the text
     * one.
     */
    private fun setupTextWithFullContent() {
        setupText()
        if (actualData.isSurveyAnswered) {
            setupBorderLine(true, ExpandedItem.SURVEY_RESULT)
        } else if (actualData.hasSurvey) {
            setupBorderLine(true, ExpandedItem.SURVEY)
        }
    }

    /**
     * Fills newsContentContainer with the survey first and documents after it. setupSurvey clears
     * the container, so it must run before documents are added.
     */
    private fun setupContent() {
        if (actualData.hasSurvey) {
            // hasSurvey is taken to mean body.survey is set; the non-null assertion throws
            // otherwise.
            val survey = actualData.body.survey!!
            setupSurvey(newsContentContainer, survey)
        }

        if (actualData.hasDocument) {
            setupDocuments(newsContentContainer)
        }
    }

    /**
     * Rebuilds the survey view inside parent, removing whatever the parent held before.
     */
    private fun setupSurvey(parent: ViewGroup, survey: Survey) {
        parent.removeAllViews()
        // Only the post's owner with the BOSS role may reveal results before voting.
        val showResults = (userStorage.user.id == actualData.owner.id
                && userStorage.user.role == User.Role.BOSS)

        var surveyView: View = layoutInflater.inflate(R.layout.news_survey_layout, null)
        surveyView as ViewGroup
        surveyView.findViewById<TextView>(R.id.survey_title).text = survey.question

        parent.addView(surveyView)

        // Answer taps are ignored unless the row carries an IdComponent and an ItemComponent
        // holding a NewsDisplayItem. Each row below adds both, so the presenter gets the item, the
        // answer id and this card's position.
        val adapter = FeedSurveyAdapter(
            object : OnComponentClickListener {
                override fun onComponentClick(item: ComponentData, argument: String?) {
                    val idComponent = item.data[IdComponent::class.java] as? IdComponent
                    val answerId = idComponent?.id ?: return
                    val component = item.data[ItemComponent::class.java] as? ItemComponent
                    val newsItem = component?.value as? NewsDisplayItem ?: return

                    presenter.onSurveyAnswerClick(
                        newsItem,
                        answerId,
                        bindingAdapterPosition
                    )
                }
            })

        surveyView.findViewById<RecyclerView>(R.id.list).adapter = adapter

        // Once any answer is marked chosen, the user counts as having voted, and every row is
        // locked and shown as checked.
        val userVoted = survey.answers.any { it.isChoosen }
        val totalVotes = survey.answers.sumBy { it.count }

        val surveyAnswers = survey.answers.map { item ->
            ComponentData {
                +ItemComponent(actualData)
                +IdComponent(item.id)
                +TitleComponent(item.text)
                +ProgressComponent(item.count.toFloat(), totalVotes.toFloat())

                // A zero-count answer shows "0%" directly, which also avoids dividing by a zero
                // total when nobody has voted.
                if (item.count == 0) {
                    +DescriptionComponent("0%")
                } else {
                    // The percent is truncated toward zero: 1 vote of 3 gives 33.33, shown as
                    // "33%", followed by " · " and the formatted "count of total" string.
                    val percent = (item.count.toFloat() / totalVotes * 100).toInt()
                    val shownPercent = maxOf(percent, 0)
                    val strVotes = string(
                        R.string.common_d_from_d_text,
                        item.count,
                        totalVotes
                    )

                    +DescriptionComponent(arrayOf("$shownPercent%", strVotes).joinToString(" · "))
                }

                if (item.isChoosen) {
                    +IsSelectedComponent
                }

                if (userVoted) {
                    +IsLockComponent
                    +IsCheckedComponent
                }
            }
        }

        adapter.setItems(surveyAnswers)

        val resultsButton = surveyView.findViewById<ElberexButtonView>(R.id.survey_results)
        // The results toggle exists only for an owner-boss who has not voted; every other viewer
        // gets it hidden.
        if (!userVoted && showResults) {
            resultsButton.visibility = View.VISIBLE
            // Reads isSurveyResultsShowed from the item, so it persists across rebinding. It sets
            // the button label and selection and adds or removes IsCheckedComponent on every row
            // before refreshing the list.
            val invalidateSurvey = {
                val showState = actualData.isSurveyResultsShowed
                resultsButton.isSelected = showState
                if (showState) {
                    resultsButton.text = string(
                        R.string.newsfeed_hide_survey_results_button)
                } else {
                    resultsButton.text = string(
                        R.string.newsfeed_show_survey_results_button)
                }

                surveyAnswers.forEach {
                    if (showState) {
                        it.plusAssign(IsCheckedComponent)
                    } else {
                        it.minusAssign(IsCheckedComponent)
                    }
                }

                adapter.notifyDataSetChanged()
            }
            resultsButton.setOnClickListener {
                actualData.isSurveyResultsShowed = !actualData.isSurveyResultsShowed
                invalidateSurvey.invoke()
            }

            // Applies the stored show/hide state immediately, so a rebound card matches what was
            // last chosen.
            invalidateSurvey.invoke()
        } else {
            resultsButton.visibility = View.GONE
        }
    }

    /**
     * Draws the survey and a footer whose expand button carries the document label.
     */
    private fun setupSurveyWithContent(parent: ViewGroup, survey: Survey) {
        setupSurvey(parent, survey)
        setupBorderLine(true, ExpandedItem.DOCUMENT)
    }

    /**
     * Appends one row per attached file without clearing parent first; a null file list adds
     * nothing.
     */
    private fun setupDocuments(parent: ViewGroup) {
        actualData.body.files?.let { files ->
            for (file in files) {
                val documentView = layoutInflater.inflate(R.layout.news_item_doc_layout, null)

                val title = documentView.findViewById<TextView>(R.id.title)
                // The title is the part of the url after the last separator, e.g.
                // ".../files/report.pdf" gives "report.pdf". With no separator, lastIndexOf gives
                // -1, so the whole url is used.
                title.text = file.url.subSequence(
                    file.url.lastIndexOf(File.separator) + 1,
                    file.url.length)

                val docSize = documentView.findViewById<TextView>(R.id.doc_size)
                docSize.text = FileSizeUtils.readableFileSize(file.size)

                documentView.setOnClickListener {
                    presenter.onFileItemClick(file)
                }

                parent.addView(documentView)
            }
        }
    }

    /**
     * Expanded view: removes the line limit, re-renders the body, and adds the survey and
     * documents under it. The presenter is notified before any views change.
     */
    private fun fillCard() {
        presenter.onExpandCardClick()
        newsText.maxLines = Int.MAX_VALUE
        val bodyHtml = actualData.body.text?.toHtml() ?: ""
        deepLinkHandler.handle(newsText, bodyHtml)

        actualData.body.survey?.let {
            setupSurvey(newsContentContainer, it)
        }

        if (!actualData.body.files.isNullOrEmpty()) {
            setupDocuments(newsContentContainer)
        }
    }

    /**
     * Returns to the collapsed layout, then notifies the presenter and asks it to scroll to this
     * card's current position.
     */
    private fun collapseContent() {
        setupCardShortView()
        presenter.onCollapceCardClick()
        presenter.scrollToCurrent(bindingAdapterPosition)
    }

    /**
     * Refreshes the whole footer, not only the expand button: date, document badge, views,
     * comments and likes. It also restarts a 1000 ms fade-in of the bottom border on every call.
     */
    private fun setupBorderLine(isShowExpand: Boolean, item: ExpandedItem) {
        date.text = timeHandler.getDateWithInTime(itemView.context, actualData.createdAt)
        if (isShowExpand) {
            expandButton.visibility = View.VISIBLE
            // The label follows the kind of hidden content: document, read all, take survey or
            // survey result.
            expandButton.setText(when (item) {
                ExpandedItem.DOCUMENT -> itemView.context.getString(R.string.messages_newsfeed_document_title)
                ExpandedItem.TEXT -> itemView.context.getString(R.string.messages_newsfeed_read_all)
                ExpandedItem.SURVEY -> itemView.context.getString(R.string.messages_newsfeed_participate_survey)
                ExpandedItem.SURVEY_RESULT -> itemView.context.getString(R.string.messages_newsfeed_survey_result)
            })
        } else {
            expandButton.visibility = View.GONE
        }

        if (actualData.body.files.isNullOrEmpty()) {
            documentBadge.visibility = View.GONE
        } else {
            documentBadge.visibility = View.VISIBLE
        }
        views.text = actualData.views.toString()
        updateCommentsField()
        updateLikesField()

        val animation = AlphaAnimation(0.0f, 1.0f)
        animation.duration = 1000
        bottomBorder.startAnimation(animation)
    }

    /**
     * When comments are enabled, new comments are shown in the notStarted color. Examples: 5 total
     * with 2 new gives "3 + 2", colored from index 1 (the length of "5") to the end; 3 total, all
     * new, gives "+ 3", colored entirely.
     */
    private fun updateCommentsField() {
        if (actualData.body.settings.commentsEnabled) {
            commentsView.visibility = View.VISIBLE
            val allCount = actualData.comments
            val newCount = actualData.newComments
            if (allCount > 0) {
                if (newCount > 0) {
                    val allOld = allCount - newCount
                    val value =
                        if (allCount == newCount) {
                            String.format("+ %d", newCount)
                        } else {
                            String.format("%d + %d", allOld, newCount)
                        }
                    val str = SpannableString(value)
                    str.setSpan(ForegroundColorSpan(itemView.context.color(R.color.notStarted)),
                        if (allCount == newCount) 0 else allCount.toString().length, str.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    commentsView.text = str
                } else {
                    // No new comments: only the total is shown, uncolored.
                    commentsView.text = actualData.comments.toString()
                }
            } else {
                // With zero comments, a prompt string is shown in place of a count.
                commentsView.text = itemView.resources.getString(R.string.newsfeed_comments_discuss)
            }
        } else {
            commentsView.visibility = View.GONE
        }
    }

    /**
     * Internal rather than private, so code in the same module can refresh the like control. Liked
     * items use the selected state and the wrong color, and a zero count shows empty text.
     */
    internal fun updateLikesField() {
        likes.isSelected = (actualData.liked)
        likes.setTextColor(itemView.context.color(if (actualData.liked) R.color.wrong else R.color.mediumEmphasis))
        likes.setText(if (actualData.likes > 0) actualData.likes.toString() else "")
    }

    /**
     * Builds the collapsed card. The container is emptied first, so leaving the expanded state
     * does not keep the survey and document views. The branch order matters: any image case is
     * caught by the first two branches, so later branches only see cards without an image.
     */
    private fun setupCardShortView() {
        newsText.maxLines = linesCountForTextContent
        newsContentContainer.removeAllViews()
        // Image only: the image fills the card and there is no expand button.
        if (actualData.hasImage && !actualData.hasDocument && !actualData.hasText && !actualData.hasSurvey) {
            setupImage(actualData.body.images!![0])
        } else if (actualData.hasImage && (actualData.hasDocument || actualData.hasText || actualData.hasSurvey)) {
            setupImageWithContent()
        } else if (actualData.hasText && !actualData.hasDocument && !actualData.hasSurvey) {
            setupText()
        } else if (actualData.hasText && actualData.hasDocument && actualData.hasSurvey) {
            setupTextWithFullContent()
        } else if (actualData.hasText && (actualData.hasDocument || actualData.hasSurvey)) {
            setupTextWithContent()
        } else if (actualData.hasSurvey && !actualData.hasDocument && !actualData.hasImage && !actualData.hasText) {
            val survey = actualData.body.survey!!
            setupSurvey(newsContentContainer, survey)
            setupBorderLine(false, ExpandedItem.SURVEY)
        } else if (actualData.hasSurvey && (actualData.hasDocument || actualData.hasImage || actualData.hasText)) {
            val survey = actualData.body.survey!!
            setupSurveyWithContent(newsContentContainer, survey)
        } else if (actualData.hasDocument && !actualData.hasSurvey) {
            setupDocuments(newsContentContainer)
            setupBorderLine(false, ExpandedItem.DOCUMENT)
        }
    }

    /**
     * The actualData parameter shadows the holder's property, so this method and its posted block
     * read the item being bound.
     */
    override fun refreshState(actualData: NewsDisplayItem) {
        authorAvatar.setImage(actualData.owner.avatar)
        authorAvatar.setPlaceholderRes(if (actualData.isCurrentUser) {
            R.drawable.ic_avatar_dark
        } else {
            R.drawable.ic_avatar_stub
        })

        authorName.text = actualData.owner.name
        // The settings menu, which offers edit and remove, is shown only to the owner with the
        // BOSS role.
        if (userStorage.user.id == actualData.owner.id
            && userStorage.user.role == User.Role.BOSS) {
            settings.visibility = View.VISIBLE
        } else {
            settings.visibility = View.GONE
        }

        if (actualData.body.images.isNullOrEmpty()) {
            imageLayout.visibility = View.GONE
        } else {
            imageLayout.visibility = View.VISIBLE
        }

        if (actualData.body.text.isNullOrEmpty()) {
            newsText.visibility = View.GONE
        } else {
            newsText.visibility = View.VISIBLE
        }

        // Posting waits for a layout pass, so newsText.layout and lineCount reflect the new text
        // before the fit checks in the setup helpers run.
        cardContent.post {
            if (actualData.isExpanded) {
                fillCard()
                expandButton.setText(itemView.context.getString(R.string.messages_newsfeed_hide))
            } else {
                setupCardShortView()
            }
        }
    }

    companion object {
        /**
         * Line limits for collapsed text: 2 when an image is shown, 4 otherwise.
         */
        const val linesCountForImageContent = 2
        const val linesCountForTextContent = 4
    }

    /**
     * Selects the expand button's label in setupBorderLine.
     */
    enum class ExpandedItem {
        TEXT,
        DOCUMENT,
        SURVEY,
        SURVEY_RESULT
    }
}
