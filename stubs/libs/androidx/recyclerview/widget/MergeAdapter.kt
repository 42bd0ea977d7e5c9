/*
 * Stand-in for MergeAdapter of androidx.recyclerview 1.2.0-alpha, which is not served. The served
 * recyclerview 1.2.0 renamed it ConcatAdapter and made that final, so this is an Adapter that
 * hands every call on to a ConcatAdapter built from the same config and adapters, and passes the
 * ConcatAdapter's change notifications on to its own observers.
 */
package androidx.recyclerview.widget

import android.view.ViewGroup

class MergeAdapter(config: Config, vararg adapters: RecyclerView.Adapter<out RecyclerView.ViewHolder>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter list is fixed at construction. This stub has no addAdapter, removeAdapter or
     * getAdapters, all of which the library's MergeAdapter offers.
     */
    private val concat = ConcatAdapter(config.toConcatConfig(), *adapters)

    init {
        super.setHasStableIds(concat.hasStableIds())
        concat.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
                notifyItemRangeChanged(positionStart, itemCount)
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) =
                notifyItemRangeChanged(positionStart, itemCount, payload)
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
                notifyItemRangeInserted(positionStart, itemCount)
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) =
                notifyItemRangeRemoved(positionStart, itemCount)
            // RecyclerView moves one item at a time
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) =
                notifyItemMoved(fromPosition, toPosition)
        })
    }

    override fun setHasStableIds(hasStableIds: Boolean) = concat.setHasStableIds(hasStableIds)

    override fun getItemCount() = concat.itemCount

    override fun getItemViewType(position: Int) = concat.getItemViewType(position)

    override fun getItemId(position: Int) = concat.getItemId(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = concat.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        concat.onBindViewHolder(holder, position)

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) = concat.onViewRecycled(holder)

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder) = concat.onFailedToRecycleView(holder)

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) = concat.onViewAttachedToWindow(holder)

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) = concat.onViewDetachedFromWindow(holder)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) = concat.onAttachedToRecyclerView(recyclerView)

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) = concat.onDetachedFromRecyclerView(recyclerView)

    override fun findRelativeAdapterPositionIn(
        adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>,
        viewHolder: RecyclerView.ViewHolder,
        localPosition: Int
    ): Int = if (adapter === this) localPosition else concat.findRelativeAdapterPositionIn(adapter, viewHolder, localPosition)

    class Config private constructor(private val isolateViewTypes: Boolean, private val stableIdMode: StableIdMode) {

        internal fun toConcatConfig(): ConcatAdapter.Config = ConcatAdapter.Config.Builder()
            .setIsolateViewTypes(isolateViewTypes)
            .setStableIdMode(
                when (stableIdMode) {
                    StableIdMode.NO_STABLE_IDS -> ConcatAdapter.Config.StableIdMode.NO_STABLE_IDS
                    StableIdMode.ISOLATED_STABLE_IDS -> ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS
                    StableIdMode.SHARED_STABLE_IDS -> ConcatAdapter.Config.StableIdMode.SHARED_STABLE_IDS
                }
            )
            .build()

        enum class StableIdMode { NO_STABLE_IDS, ISOLATED_STABLE_IDS, SHARED_STABLE_IDS }

        class Builder {
            private var isolateViewTypes = true
            private var stableIdMode = StableIdMode.NO_STABLE_IDS

            fun setIsolateViewTypes(isolateViewTypes: Boolean) = apply { this.isolateViewTypes = isolateViewTypes }

            fun setStableIdMode(stableIdMode: StableIdMode) = apply { this.stableIdMode = stableIdMode }

            fun build() = Config(isolateViewTypes, stableIdMode)
        }
    }
}
