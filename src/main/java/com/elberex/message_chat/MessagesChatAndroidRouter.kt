/*
 * Turns deeplinks and UI requests into screen transitions for the messages module, using the
 * setRoot and forward calls inherited from BaseRouter. start parses a deeplink with MessagesParser
 * and picks a main-screen tab by the parsed tab value, then may push a comments screen above it,
 * with both steps inside one addScreenToBuffer block. A null deeplink roots the main screen with
 * no arguments. The remaining methods each push one screen with arguments built from their
 * parameters.
 */
package com.elberex.message_chat

import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.comments.CommentsArguments
import com.elberex.core.screens.cropper_screen.CropperAndroidScreen
import com.elberex.core.screens.cropper_screen.CropperScreenArguments
import com.elberex.core.screens.cropper_screen.CropperScreenCallback
import com.elberex.message_chat.deeplinks.MessagesParsedUrlData
import com.elberex.message_chat.deeplinks.MessagesParser
import com.elberex.message_chat.deeplinks.WebUrlConsts
import com.elberex.message_chat.screens.contact_us_write.ContactUsWriteScreen
import com.elberex.message_chat.screens.main.MessagesArguments
import com.elberex.message_chat.screens.main.MessagesMainScreen
import com.elberex.message_chat.screens.messages.comments.MessagesCommentsScreen
import com.elberex.message_chat.screens.news_feed.comments.FeedCommentsScreen
import com.elberex.message_chat.screens.news_feed.news_edit.NewsEditScreen
import com.elberex.message_chat.screens.news_feed.news_edit.NewsEditScreenArguments
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.routing.ScreenRouterState

import javax.inject.Inject

class MessagesChatAndroidRouter @Inject constructor(
    router: Router<Screen<*, *, *, *, *>>
) : BaseRouter(router) {

    /**
     * Used only by start.
     */
    private val parser = MessagesParser()

    /**
     * Roots the stack with setRoot, unlike the other start methods, which push with forward. The
     * null default is what start uses when there is no deeplink.
     */
    fun startAdminScreen(arguments: MessagesArguments? = null) {
        setRoot(MessagesMainScreen::class.java, arguments)
    }

    fun startContactUsWriteScreen() {
        forward(ContactUsWriteScreen::class.java)
    }

    fun startNewsCommetsScreen(newsId: Int, position: Int, hasNewComments: Boolean) {
        forward(FeedCommentsScreen::class.java, CommentsArguments(newsId))
    }

    override fun start(deeplink: Deeplink?) {
        deeplink?.let {
            val data = parser.parse(it)
            // A tab matching none of the three branches leaves the buffer empty, and the null
            // check below does not apply to a non-null deeplink.
            when (data.tab) {
                WebUrlConsts.Tab.MESSAGES -> {
                    addScreenToBuffer {
                        startAdminScreen(MessagesArguments(1, data.postId))
                        // Runs only when the link carries a comment id. A missing postId becomes
                        // entityId -1, and a commentId of -1 becomes null. For example, postId 7
                        // with commentId -1 gives CommentsArguments(7, null).
                        data.commentId?.apply {
                            forward(
                                MessagesCommentsScreen::class.java,
                                CommentsArguments(
                                    entityId = data.postId ?: -1,
                                    commentId = this.takeIf { it != -1 }
                                )
                            )
                        }
                    }
                }
                WebUrlConsts.Tab.FEED -> {
                    addScreenToBuffer {
                        startAdminScreen(MessagesArguments(2))
                        // FeedCommentsScreen is pushed only when both postId and commentId are
                        // non-null. Even then the comment id passed on is null.
                        data.postId?.apply {
                            data.commentId?.apply {
                                forward(
                                    FeedCommentsScreen::class.java,
                                    CommentsArguments(entityId = data.postId ?: -1, commentId = null)
                                )
                            }
                        }
                    }
                }
                WebUrlConsts.Tab.CONTACTS -> {
                    addScreenToBuffer {
                        startAdminScreen(MessagesArguments(3))
                    }
                }
                else -> {}
            }
        }

        // This is a separate check rather than an else branch. Only a null deeplink roots the main
        // screen here, while a non-null one relies on the tab branches above.
        if (deeplink == null) {
            addScreenToBuffer {
                startAdminScreen()
            }
        }

    }

    /**
     * An itemId of -1 opens the editor with no arguments. Any other id is passed along with
     * position, so 12 and 3 give NewsEditScreenArguments(12, 3).
     */
    fun startEditScreen(itemId: Int, position: Int) {
        when (itemId) {
            -1 -> forward(NewsEditScreen::class.java)
            else -> forward(NewsEditScreen::class.java, NewsEditScreenArguments(itemId, position))
        }
    }

    override fun createState(): ScreenRouterState? {
        return null
    }

    /**
     * Passes the image path and callback, followed by the fixed flags true and false.
     */
    fun startCropperScreen(path: String, callback: CropperScreenCallback) {
        forward(
            CropperAndroidScreen::class.java,
            CropperScreenArguments(path, callback, true, false)
        )
    }

    fun startMessagesCommentScreen(id: Int) {
        forward(MessagesCommentsScreen::class.java, CommentsArguments(id))
    }

}
