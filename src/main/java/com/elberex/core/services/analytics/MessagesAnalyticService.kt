/*
 * Gives the message, comment, tag, news feed, survey and contact-us screens one method per action.
 * Each method sends a fixed name through AnalyticManager to every tracker in list order, with no
 * attributes, and no state is kept between calls. Similar names stay separate actions, so the
 * method a caller picks decides which event a tracker records.
 */
package com.elberex.core.services.analytics

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Actions of messages, comments, the news feed and contact-us.
 */
@Singleton
class MessagesAnalyticService @Inject constructor(
    private val tracker: AnalyticManager
) {

    /**
     * Each method below sends only its matching constant as the action name.
     */
    fun sendClearTagClickEvent() = tracker.sendAction(CLEAR_TAG_CLICK)

    /**
     * IMAGE_SHOW and NEWS_IMAGE_SHOW are separate actions; the caller picks one by the method it
     * calls.
     */
    fun sendImageShowEvent() = tracker.sendAction(IMAGE_SHOW)

    fun sendMessageCommentBtnEvent() = tracker.sendAction(MESSAGE_COMMENT_BTN)

    /**
     * Differs from sendLikeClickEvent: MESSAGE_LIKE_BTN and LIKE_CLICK are counted as two actions.
     */
    fun sendMessageLikeBtnEvent() = tracker.sendAction(MESSAGE_LIKE_BTN)

    /**
     * MESSAGE_TAG_CLICK, TAG_CLICK and TAG_MORE_CLICK are three different action names.
     */
    fun sendMessageTagClickEvent() = tracker.sendAction(MESSAGE_TAG_CLICK)

    /**
     * Separate from sendViewCommentsClickEvent, which sends VIEW_COMMENTS_CLICK.
     */
    fun sendMessageViewCommentsBtnEvent() = tracker.sendAction(MESSAGE_VIEW_COMMENTS_BTN)

    fun sendNotificationsViewOpenEvent() = tracker.sendAction(NOTIFICATIONS_VIEW_OPEN)

    fun sendReadBlockingMessageClickEvent() = tracker.sendAction(READ_BLOCKING_MESSAGE_CLICK)

    fun sendTagClickEvent() = tracker.sendAction(TAG_CLICK)

    fun sendTagMoreClickEvent() = tracker.sendAction(TAG_MORE_CLICK)

    fun sendLikeClickEvent() = tracker.sendAction(LIKE_CLICK)

    /**
     * NEWS_CHANGES_SAVE and NEWS_EDIT are distinct; this class does not tie one to the other.
     */
    fun sendNewsChangesSaveEvent() = tracker.sendAction(NEWS_CHANGES_SAVE)

    fun sendNewsCreateEvent() = tracker.sendAction(NEWS_CREATE)

    fun sendNewsDocAddEvent() = tracker.sendAction(NEWS_DOC_ADD)

    fun sendNewsDocDeleteByManagerEvent() = tracker.sendAction(NEWS_DOC_DELETE_BY_MANAGER)

    fun sendNewsDocDownloadEvent() = tracker.sendAction(NEWS_DOC_DOWNLOAD)

    fun sendNewsDocOpenEvent() = tracker.sendAction(NEWS_DOC_OPEN)

    fun sendNewsEditEvent() = tracker.sendAction(NEWS_EDIT)

    fun sendNewsImageAddEvent() = tracker.sendAction(NEWS_IMAGE_ADD)

    fun sendNewsImageDeleteEvent() = tracker.sendAction(NEWS_IMAGE_DELETE)

    fun sendNewsImageShowEvent() = tracker.sendAction(NEWS_IMAGE_SHOW)

    fun sendNewsItemCollapseEvent() = tracker.sendAction(NEWS_ITEM_COLLAPSE)

    fun sendNewsItemExpandEvent() = tracker.sendAction(NEWS_ITEM_EXPAND)

    /**
     * Sends NEWS_PUBLISH alone; NEWS_CREATE is a separate action sent by sendNewsCreateEvent.
     */
    fun sendNewsPublishEvent() = tracker.sendAction(NEWS_PUBLISH)

    fun sendNewsSurveyAddEvent() = tracker.sendAction(NEWS_SURVEY_ADD)

    fun sendNewsSurveyAnswerClickEvent() = tracker.sendAction(NEWS_SURVEY_ANSWER_CLICK)

    fun sendNewsTabOpenEvent() = tracker.sendAction(NEWS_TAB_OPEN)

    /**
     * The only contact-us action here; it carries no message content.
     */
    fun sendSendMessageContactUsClickEvent() = tracker.sendAction(SEND_MESSAGE_CONTACT_US_CLICK)

    fun sendViewCommentsClickEvent() = tracker.sendAction(VIEW_COMMENTS_CLICK)

    /**
     * Public action names as trackers receive them; renaming one changes the reported action
     * wherever the constant is used.
     */
    companion object {
        const val CLEAR_TAG_CLICK = "clear_tag_click"
        const val IMAGE_SHOW = "image_show"
        const val MESSAGE_COMMENT_BTN = "message_comment_btn"
        const val MESSAGE_LIKE_BTN = "message_like_btn"
        const val MESSAGE_TAG_CLICK = "message_tag_click"
        const val MESSAGE_VIEW_COMMENTS_BTN = "message_view_comments_btn"
        const val NOTIFICATIONS_VIEW_OPEN = "notifications_view_open"
        const val READ_BLOCKING_MESSAGE_CLICK = "read_blocking_message_click"
        const val TAG_CLICK = "tag_click"
        const val TAG_MORE_CLICK = "tag_more_click"
        const val LIKE_CLICK = "like_click"
        const val NEWS_CHANGES_SAVE = "news_changes_save"
        const val NEWS_CREATE = "news_create"
        const val NEWS_DOC_ADD = "news_doc_add"
        const val NEWS_DOC_DELETE_BY_MANAGER = "news_doc_delete_by_manager"
        const val NEWS_DOC_DOWNLOAD = "news_doc_download"
        const val NEWS_DOC_OPEN = "news_doc_open"
        const val NEWS_EDIT = "news_edit"
        const val NEWS_IMAGE_ADD = "news_image_add"
        const val NEWS_IMAGE_DELETE = "news_image_delete"
        const val NEWS_IMAGE_SHOW = "news_image_show"
        const val NEWS_ITEM_COLLAPSE = "news_item_collapse"
        const val NEWS_ITEM_EXPAND = "news_item_expand"
        const val NEWS_PUBLISH = "news_publish"
        const val NEWS_SURVEY_ADD = "news_survey_add"
        const val NEWS_SURVEY_ANSWER_CLICK = "news_survey_answer_click"
        const val NEWS_TAB_OPEN = "news_tab_open"
        const val SEND_MESSAGE_CONTACT_US_CLICK = "send_message_contact_us_click"
        // The last of the 29 constants, one for each send method.
        const val VIEW_COMMENTS_CLICK = "view_comments_click"
    }
}
