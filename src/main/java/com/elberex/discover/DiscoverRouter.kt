/*
 * Opens discover screens through the app Router: the pager as root, material details, comments and
 * full-screen images. Without a deeplink, start buffers only the home screen. With one, it parses
 * the link and buffers the home screen, then details and, when present, comments for the linked
 * video.
 */
package com.elberex.discover

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.FullImageScreen
import com.elberex.core.screens.FullScreenImageArguments
import com.elberex.core.screens.comments.CommentsArguments
import com.elberex.discover.deeplinks.DiscoverParser
import com.elberex.discover.screens.comments.DiscoverCommentsScreen
import com.elberex.discover.screens.details.DiscoverMaterialDetailsArguments
import com.elberex.discover.screens.details.MaterialDetailsScreen
import com.elberex.discover.screens.pager.DiscoverPagerScreen
import com.elberex.router.Router
import com.elberex.screens.routing.ScreenRouterState

class DiscoverRouter : BaseRouter(BaseApp.getApplication().assembly.getInstance(Router::class.java)) {

    private val parser = DiscoverParser()

    /**
     * Omitted ids are passed on as 0; the deeplink path also uses category 0.
     */
    fun startMaterialDetailsScreen(videoId: Int = 0, categoryId: Int = 0) {
        forward(
                MaterialDetailsScreen::class.java,
                DiscoverMaterialDetailsArguments(videoId, categoryId))
    }

    override fun start(deeplink: Deeplink?) {
        deeplink?.let {
            val data = parser.parse(it)
            addScreenToBuffer {
                startHomeScreen()
            }
            // For a link parsed to video 42 and comment 7, the buffer gets the home root, then
            // details for 42 with category 0, then comments for 42 at comment 7.
            data.videoId?.let { id ->
                addScreenToBuffer {
                    val detailsArguments = DiscoverMaterialDetailsArguments(id, 0)
                    // A commentId of -1 becomes null in the arguments, yet the comments screen
                    // below still opens, because only a null commentId skips it.
                    val commentsArguments = CommentsArguments(id, data.commentId.takeIf { it != -1 })
                    removeStack(
                        StackItem(MaterialDetailsScreen::class.java, detailsArguments),
                        StackItem(DiscoverCommentsScreen::class.java, commentsArguments)
                    )
                    forward(
                        MaterialDetailsScreen::class.java,
                        detailsArguments
                    )
                    data.commentId?.let {
                        forward(
                            DiscoverCommentsScreen::class.java,
                            commentsArguments
                        )
                    }
                }
            }
        }
        if (deeplink == null) {
            addScreenToBuffer {
                startHomeScreen()
            }
        }
    }

    // Стартовый экран (список)
    fun startHomeScreen() {
        setRoot(DiscoverPagerScreen::class.java)
    }

    // Переход на полноэкранное изображение
    fun startImageScreen(image: Image?) {
        // A null image still navigates, with null arguments; a null materialId below does the
        // same.
        val arguments = image?.let { FullScreenImageArguments(it) }
        forward(FullImageScreen::class.java, arguments)
    }

    // Переход на экран комментариев
    fun startCommentsScreen(materialId: Int?) {
        val arguments = materialId?.let { CommentsArguments(it) }
        forward(DiscoverCommentsScreen::class.java, arguments)
    }

    override fun createState(): ScreenRouterState? = null
}
