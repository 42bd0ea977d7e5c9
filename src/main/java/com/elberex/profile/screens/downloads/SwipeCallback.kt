/*
 * Swipe-to-delete behaviour for a RecyclerView. A left swipe passes the holder's adapter position
 * to an optional listener. While the row moves left, a strip in R.color.wrong with a delete icon
 * is painted in the uncovered space. Holders that implement NotMovable get no movement flags, so
 * they can't be dragged or swiped.
 */
package com.elberex.profile.screens.downloads

import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.dp
import com.elberex.core.utils.ViewUtils
import com.elberex.profile.R

/**
 * No drag direction is enabled; LEFT is the only swipe direction.
 */
class SwipeCallback(private val listener: OnDeleteItemHolder? = null) : ItemTouchHelper.SimpleCallback(0,
    ItemTouchHelper.LEFT) {

    /**
     * The delete_icon layout is inflated with no parent and turned into a Drawable once, when the
     * callback is built. Its intrinsic size sets the icon placement in onChildDraw.
     */
    private val icon: Drawable = ViewUtils.convertLayoutToImage(BaseApp.getApplication(),
        LayoutInflater.from(BaseApp.getApplication()).inflate(R.layout.delete_icon, null))

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Returning 0 turns off both drag and swipe for NotMovable holders.
        return if (viewHolder is NotMovable) 0 else super.getMovementFlags(recyclerView, viewHolder)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return viewHolder !is NotMovable
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // RecyclerView reports NO_POSITION (-1) here when the holder has no adapter position.
        listener?.onDeleteItem(viewHolder.absoluteAdapterPosition)
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // The default draw applies dX as translationX first, so itemView.x below is the layout
        // left plus the current swipe offset.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        val itemView = viewHolder.itemView
        val context = itemView.context
        // Centres the icon vertically. For example, a 120px row with a 48px icon gives 36px above
        // and below.
        val iconTopOffset = (itemView.height - icon.intrinsicHeight) / 2
        val iconMargin = context.dp(10)
        // Paints only while x is negative, which means during a leftward swipe when the row's left
        // edge is 0.
        if (-itemView.x > 0) {
            val colorDrawable = ColorDrawable(ContextCompat.getColor(context, R.color.wrong))
            // The strip spans from the shifted right edge to the layout right edge. For example,
            // right 1080 and x -300 fill 780..1080.
            colorDrawable.setBounds(itemView.right + itemView.x.toInt(), itemView.top, itemView.right, itemView.bottom)
            colorDrawable.draw(c)
            // The icon is anchored iconMargin in from the layout right edge rather than following
            // the moving edge.
            icon.setBounds(itemView.right - (icon.intrinsicWidth + iconMargin),
                    itemView.top + iconTopOffset,
                    itemView.right - iconMargin,
                    itemView.bottom - iconTopOffset)
            icon.draw(c)
        }
    }

}
