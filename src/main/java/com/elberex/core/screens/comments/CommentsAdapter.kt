/*
 * Shows a list of comments in three row kinds (own, other users', service) and keeps date and "new
 * messages" separator rows in step as pages are added at the top or bottom. Each addItems call
 * strips every service row, then merges the incoming comments at the requested position while
 * skipping ones already present. getServiceMessages then rescans the merged list to plan
 * separators and to set the IsHeaderComponent marks that start a reply group, and
 * addServiceMessages inserts the planned separators. Service rows with a TimestampComponent act as
 * sticky headers, and binding the edge rows reports top or bottom to the scroll listener.
 */
package com.elberex.core.screens.comments

import android.view.ViewGroup
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ColorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.components.OnSelectedCommentListener
import com.elberex.core.providers.ColorProvider
import com.elberex.core.services.OnTopDownScrollListener
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import kotlin.math.min

/**
 * Адаптер списка комментариев.
 */
class CommentsAdapter(
        private val scrollListener: OnTopDownScrollListener,
        private val clickListener: OnComponentClickListener,
        private val onSelectedCommentListener: OnSelectedCommentListener,
        private val commentOptionsListener: CommentOptionsListener
) : ComponentAdapter(), StickHeaderItemDecoration.StickyHeaderInterface {

    /**
     * These are resolved from the app-wide assembly when the adapter is constructed, so
     * BaseApp.application must already be set up by then.
     */
    private val colorProvider = BaseApp.application.assembly.getInstance<ColorProvider>()
    private val stringProvider = BaseApp.application.assembly.getInstance<MessagesStringProvider>()
    private val timeHandler = BaseApp.application.assembly.getInstance<TimeHandler>()

    override fun onCreateViewHolder(parent: ViewGroup,
                                    type: Int,
                                    presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // The type comes from getItemViewType, so anything other than TypeSelf or TypeOther (in
        // practice TypeService) gets the service layout and a holder without listeners.
        return when (type) {
            TypeSelf -> {
                val v = inflateView(parent, R.layout.item_comment_self)
                CommentHolder(v, clickListener, onSelectedCommentListener, commentOptionsListener)
            }
            TypeOther -> {
                val v = inflateView(parent, R.layout.item_comment_other)
                CommentHolder(v, clickListener, onSelectedCommentListener, commentOptionsListener)
            }
            else -> {
                val v = inflateView(parent, R.layout.item_comment_service)
                ServiceMessageHolder(v)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Rows with no TypeStringComponent, or with an unrecognised string, are shown as other
        // users' comments.
        return when ((getItem(position).data[TypeStringComponent::class.java] as? TypeStringComponent)?.type) {
            "service" -> TypeService
            "self" -> TypeSelf
            else -> TypeOther
        }
    }

    override fun onBindViewHolder(holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>,
                                  position: Int) {
        super.onBindViewHolder(holder, position)

        // The first matching branch wins, so with a single comment at position 0 only
        // onScrollIsDown fires; indexOfFirst gives -1 when every row is a service row, and -1
        // never matches a position.
        when (position) {
            itemCount - 1 -> scrollListener.onScrollIsDown()
            items.indexOfFirst { (it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type != "service" } -> {
                scrollListener.onScrollIsTop()
            }
        }
    }

    companion object {
        const val TypeSelf = 1
        const val TypeOther = 2
        const val TypeService = 3

        /**
         * Divisor that groups timestamps into day buckets in getServiceMessages.
         */
        const val DaySeconds = 86400
    }

    /**
     * Only date separators carry a TimestampComponent, so the "new messages" separator never
     * becomes a sticky header.
     */
    override fun isHeader(itemPosition: Int): Boolean {
        val item = getItem(itemPosition)

        return (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "service" &&
                item.data[TimestampComponent::class.java] is TimestampComponent
    }

    /**
     * Walks upward from itemPosition to 0 and returns the nearest header; with headers at 0 and 5,
     * item 7 checks 7, 6, 5 and returns 5; -1 when none is found.
     */
    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        return when {
            itemPosition >= 0 -> {
                var lastHeader = -1

                for (i in 0..itemPosition) {
                    val currentItem = itemPosition - i

                    if (isHeader(currentItem)) {
                        lastHeader = currentItem

                        break
                    }
                }

                lastHeader
            }
            else -> -1
        }
    }

    /**
     * Tapping the sticky header does nothing.
     */
    override fun onClickHeader(childAdapterPosition: Int) = Unit

    fun addTopItems(comments: List<ComponentData>) {
        addItems(0, comments)
    }

    fun addBottomItems(comments: List<ComponentData>) {
        // itemCount still includes service rows here; addItems clamps the position after those
        // rows are removed.
        addItems(itemCount, comments)
    }

    fun addItems(position: Int, comments: List<ComponentData>) {
        // An empty page triggers a full refresh only when the list is also empty, and otherwise
        // leaves the list and its separators untouched.
        if (comments.isEmpty()) {
            if (items.size == 0) {
                notifyDataSetChanged()
            }

            return
        }

        // Separators are removed first so they can be rebuilt over the merged list and so
        // positions count comments only.
        removeServiceMessages()

        val filteredComments = comments.toMutableList()
        // Drops incoming comments equal to ones already listed, so a page loaded twice is not
        // duplicated.
        filteredComments.removeAll(items)

        // After separators are removed the list can be shorter than the position, e.g. itemCount
        // 12 with 2 separators leaves 10 rows, so insertion happens at 10.
        val insertingPosition = min(items.size, position)

        items.addAll(insertingPosition, filteredComments)

        notifyItemRangeInserted(position, filteredComments.size)

        val serviceMessages = getServiceMessages(items)

        addServiceMessages(serviceMessages)
    }

    /**
     * Returns separators keyed by the final index where each goes, and as a side effect sets or
     * clears IsHeaderComponent on every comment. The key is the comment index minus the skipped
     * service rows plus the separators already planned. For comments c0 and c1 on one day and c2
     * on the next, the keys are 0 and 3, which gives [sep, c0, c1, sep, c2].
     */
    private fun getServiceMessages(items: List<ComponentData>): MutableMap<Int, ComponentData> {
        val serviceMessages = mutableMapOf<Int, ComponentData>()

        // Starts at 0, so a comment in day bucket 0, including one without a timestamp, gets no
        // date separator.
        var currentDay = 0.toLong()
        var serviceMessagesCount = 0
        var isNewServiceAdded = false

        // Reset to -1 after each separator so that the next comment with a parent id starts a new
        // group; comments without ParentIdComponent inherit this value and never become headers.
        var previousComponentId = -1

        items.forEachIndexed { i, component ->
            val isService = (component.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "service"

            if (isService) {
                serviceMessagesCount++
                return@forEachIndexed
            }

            val timestamp = component.data[TimestampComponent::class.java] as? TimestampComponent
            val timestampMs = timestamp?.timeMs ?: 0L
            val day = timestampMs / DaySeconds

            if (currentDay != day) {
                serviceMessages[i - serviceMessagesCount + serviceMessages.keys.size] = ComponentData {
                    +IdComponent(day.toInt())
                    +TypeStringComponent("service")
                    +TitleComponent(timeHandler.getRelativeDateWithoutDay(timestampMs))
                    +StatusComponent(StatusMaterial.NONE)
                    +TimestampComponent(day)
                }

                currentDay = day
                previousComponentId = -1
            }

            // Only the first comment with IsNewComponent gets a "new messages" separator. When it
            // also starts a new day, its key is one above the date separator's key, so the date
            // separator comes first.
            if (!isNewServiceAdded) {
                val isNew = component.data[IsNewComponent::class.java] is IsNewComponent

                if (isNew) {
                    serviceMessages[i - serviceMessagesCount + serviceMessages.keys.size] = ComponentData {
                        +TypeStringComponent("service")
                        +TitleComponent(stringProvider.newMessageString)
                        +ColorComponent(colorProvider.notStartedColor)
                        +StatusComponent(StatusMaterial.NEW)
                        +IsNewComponent
                    }

                    isNewServiceAdded = true
                    previousComponentId = -1
                }
            }

            val parentId = component.data[ParentIdComponent::class.java] as? ParentIdComponent
            val newComponentId = parentId?.id ?: previousComponentId
            val oldIsHeader = component.data[IsHeaderComponent::class.java] is IsHeaderComponent

            if (previousComponentId != newComponentId) {
                // Mutates the shared ComponentData in place; rows are refreshed only when the flag
                // actually flips.
                with(component) { +IsHeaderComponent }
                previousComponentId = newComponentId
            } else {
                with(component) { -IsHeaderComponent }
            }

            val newIsHeader = component.data[IsHeaderComponent::class.java] is IsHeaderComponent

            if (oldIsHeader != newIsHeader) {
                notifyItemChanged(i)
            }
        }

        return serviceMessages
    }

    /**
     * Each stored index is reduced by the count already collected, so removing them in order
     * works: service rows at 2 and 5 are stored as 2 and 4.
     */
    private fun removeServiceMessages() {
        val serviceMessagePositions = mutableListOf<Int>()

        items.forEachIndexed { i, component ->
            val isService = (component.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "service"

            if (isService) {
                serviceMessagePositions += i - serviceMessagePositions.size
            }
        }

        serviceMessagePositions.forEach {
            items.removeAt(it)
            notifyItemRemoved(it)
        }
    }

    /**
     * Keys were added in ascending order and the map keeps insertion order, so each later position
     * already accounts for earlier inserts.
     */
    private fun addServiceMessages(serviceMessages: MutableMap<Int, ComponentData>) {
        serviceMessages.forEach { (position, service) ->
            items.add(position, service)
            notifyItemInserted(position)
        }
    }

    /**
     * After a rebuild, the "new messages" separator itself carries IsNewComponent, so this
     * normally returns that separator's index.
     */
    fun getFirstNewPosition(): Int {
        items.forEachIndexed { i, component ->
            val isNew = component.data[IsNewComponent::class.java] is IsNewComponent

            if (isNew) {
                return i
            }
        }

        return -1
    }

    fun isTopCommentGroup(position: Int): Boolean {
        return getItem(position).data[IsHeaderComponent::class.java] is IsHeaderComponent
    }

    /**
     * Date separators use their day bucket as IdComponent, so an id can match one of them; the
     * first match wins.
     */
    fun getItemPosition(id: Int): Int {
        items.forEachIndexed { i, component ->
            val idComponent = component.data[IdComponent::class.java] as? IdComponent

            if (idComponent?.id == id) {
                return i
            }
        }

        return -1
    }
}
