/*
 * Forwards discover-screen user actions to the app's AnalyticManager, and each method sends one
 * fixed action name with no state of its own. The tracker is looked up once per instance from the
 * application's assembly when the object is built, so BaseApp must already hold its application by
 * then. Only startVideo attaches attributes; every other method sends a bare action name.
 */
package com.elberex.discover.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.Attribute
import javax.inject.Singleton

@Singleton
class DiscoverAnalyticService {

    private val tracker = BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)

    /**
     * The companion is named DiscoverAnalytic, and START_VIDEO is the content_type value that
     * startVideo sends.
     */
    companion object DiscoverAnalytic {
        const val START_VIDEO = "discover_video"
    }
    /**
     * content_name joins the id and the name, so contentId 42 with contentName "Intro" gives "[42]
     * Intro". A null name is formatted as "[42] null" rather than being left out.
     */
    fun startVideo(contentId: Int, contentName: String?) {
        tracker.sendAction(
            "started_learning_content",
            Attribute("content_name", String.format("[%d] %s", contentId, contentName)),
            Attribute("content_type", DiscoverAnalytic.START_VIDEO)
        )
    }

    fun sendDiscoverModuleOpenEvent() {
        tracker.sendAction("discover_module_open")
    }

    fun sendDiscoverOpenEvent() {
        tracker.sendAction("discover_open_btn")
    }

    fun sendVideolLikeEvent() {
        tracker.sendAction("discover_video_like_btn")
    }

    fun sendSearchClickEvent() {
        tracker.sendAction("discover_search_btn")
    }

    fun sendSortClickEvent() {
        tracker.sendAction("discover_sort_btn")
    }

    fun sendAddToFavoriteEvent() {
        tracker.sendAction("discover_add_to_favorite_btn")
    }

    fun sendTagFilterClickEvent() {
        tracker.sendAction("discover_tag_btn")
    }

    fun sendCancelTagFilterClickEvent() {
        tracker.sendAction("discover_tag_cancel_btn")
    }

    fun sendSeeMoreTagsClickEvent() {
        tracker.sendAction("discover_tag_more_btn")
    }

    fun sendOnTagClickFromSearchEvent() {
        tracker.sendAction("discover_search_tag_btn")
    }

    fun sendTabClickEvent() {
        tracker.sendAction("discover_category_btn")
    }

    fun sendImageOpenEvent() {
        tracker.sendAction("discover_images_open_btn")
    }

    fun sendSeeCommentsEvent() {
        tracker.sendAction("discover_view_comments_btn")
    }

    fun sendSendCommentsEvent() {
        tracker.sendAction("discover_send_comment_btn")
    }
}
