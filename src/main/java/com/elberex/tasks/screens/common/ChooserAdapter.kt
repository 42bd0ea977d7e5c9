/*
 * Shows a choice field's options in a RecyclerView and writes the user's choice back into the
 * option items themselves. setItems replaces the list. toggleExpand switches between the first
 * MIN_VISIBLE options and all of them and reports the new state through onUpdateHidden. The button
 * type and enabled state are fixed when holders are created, from the constructor flags.
 */
package com.elberex.tasks.screens.common

import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.TitleComponent

/**
 * The options of a choice field: check boxes for multiple choice, radio buttons otherwise. The
 * checked state is IsCheckedComponent on each option. Without onSelect the options only show what
 * was chosen. With hideItems only the first MIN_VISIBLE options show until toggleExpand.
 */
class ChooserAdapter(
    private val isMultipleChoice: Boolean,
    private val hideItems: Boolean = false,
    private val onUpdateHidden: ((Boolean) -> Unit)? = null,
    private val onSelect: (() -> Unit)? = null
) : RecyclerView.Adapter<ChooserAdapter.OptionHolder>() {

    constructor(isMultipleChoice: Boolean, onSelect: () -> Unit) :
            this(isMultipleChoice, false, null, onSelect)

    private var items: List<ComponentData> = listOf()
    private var isExpanded = false

    fun setItems(items: List<ComponentData>) {
        this.items = items
        notifyDataSetChanged()
        // After new items arrive, the current expanded state is reported so the caller can update
        // its expand control. Without hideItems nothing is reported here.
        if (hideItems) onUpdateHidden?.invoke(isExpanded)
    }

    fun toggleExpand() {
        isExpanded = !isExpanded
        notifyDataSetChanged()
        onUpdateHidden?.invoke(isExpanded)
    }

    override fun getItemCount() =
        if (hideItems && !isExpanded) minOf(items.size, MIN_VISIBLE) else items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        val button: CompoundButton =
            if (isMultipleChoice) AppCompatCheckBox(parent.context) else AppCompatRadioButton(parent.context)
        button.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Without onSelect the buttons are disabled, so the options only display the stored
        // choice.
        button.isEnabled = onSelect != null
        return OptionHolder(button)
    }

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        val item = items[position]
        // The listener is removed before isChecked is set, so binding a recycled holder cannot
        // fire the previous option's listener and change the data.
        holder.button.setOnCheckedChangeListener(null)
        holder.button.text = (item.data[TitleComponent::class.java] as? TitleComponent)?.title
        holder.button.isChecked = item.contains(IsCheckedComponent)
        holder.button.setOnCheckedChangeListener { _, isChecked ->
            if (!isMultipleChoice) items.forEach { it -= IsCheckedComponent::class.java }
            if (isChecked || !isMultipleChoice) item += IsCheckedComponent else item -= IsCheckedComponent::class.java
            if (!isMultipleChoice) notifyDataSetChanged()
            onSelect?.invoke()
        }
    }

    class OptionHolder(val button: CompoundButton) : RecyclerView.ViewHolder(button)

    companion object {
        const val MIN_VISIBLE = 3
    }
}
