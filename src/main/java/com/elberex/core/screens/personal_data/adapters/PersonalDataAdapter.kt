/*
 * Feeds a personal-data form into an expandable list: section headers become expandable group
 * rows, and each question is mapped by its type string to a view type and then to a holder built
 * from one of four layouts. Validation errors are kept per question id. They are set in bulk from
 * error responses or one at a time, and copied onto each holder's error flag at bind time. Helpers
 * find a question's header row, expand every group and locate the first row with an error.
 */
package com.elberex.core.screens.personal_data.adapters

import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.personal_data.PersonalDataPresenter
import com.elberex.core.screens.personal_data.data.SendPersonalDataErrorResponse
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.screens.personal_data.data.beans.SectionHeader
import com.elberex.core.screens.personal_data.holders.PersonalDataBaseViewHolder
import com.elberex.core.screens.personal_data.holders.PersonalDataDateViewHolder
import com.elberex.core.screens.personal_data.holders.PersonalDataDropDownViewHolder
import com.elberex.core.screens.personal_data.holders.PersonalDataEmailHolder
import com.elberex.core.screens.personal_data.holders.PersonalDataExpandViewHolder
import com.elberex.core.screens.personal_data.holders.PersonalDataFileViewHolder
import com.elberex.core.screens.personal_data.holders.PersonalDataGeneralTextHolder
import com.elberex.core.screens.personal_data.holders.PersonalDataNumberHolder
import com.elberex.core.screens.personal_data.holders.PersonalDataPhoneHolder
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.adapters.expandable.ExpandableListAdapter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder

import java.util.LinkedHashMap

class PersonalDataAdapter(
    presenter: PersonalDataPresenter
) : ExpandableListAdapter<PersonalDataPresenter, SectionHeader, Question>(presenter) {

    companion object {

        /**
         * getItemViewType returns these values and onCreateViewHolder switches on them, so a new
         * type must be added in both places.
         */
        const val TYPE_GROUP = 2
        const val TYPE_GENERAL_TEXT = 3
        const val TYPE_SELECT = 4
        const val TYPE_PHONE = 5
        const val TYPE_EMAIL = 6
        const val TYPE_DATE = 7
        const val TYPE_FILE = 8
        const val TYPE_NUMBER = 9
    }

    /**
     * Question ids that currently have an error. Only the keys matter, because every value stored
     * is true and a missing id means no error. The first error is chosen by walking visibleItems,
     * so row order decides it, not insertion order.
     */
    private val errors: MutableMap<Int, Boolean> = LinkedHashMap()
    /**
     * Resolved once per adapter and passed to every question holder. The group holder does not
     * receive it.
     */
    private val deepLinkHandler = BaseApp.application.assembly.getInstance(DeepLinkHandler::class.java)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: PersonalDataPresenter
    ): PersonalDataBaseViewHolder? {
        // An unknown view type yields null instead of a holder.
        return when (type) {
            TYPE_GROUP -> {
                PersonalDataExpandViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_personal_data_expand_view, parent, false),
                    presenter
                )
            }
            TYPE_GENERAL_TEXT -> {
                PersonalDataGeneralTextHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_personal_data_general_text, parent, false),
                    presenter,
                    deepLinkHandler
                )
            }
            // Phone, email and number rows reuse the general text layout and differ only in their
            // holder class.
            TYPE_PHONE -> {
                PersonalDataPhoneHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_personal_data_general_text, parent, false),
                    presenter,
                    deepLinkHandler
                )
            }
            TYPE_EMAIL -> {
                PersonalDataEmailHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_personal_data_general_text, parent, false),
                    presenter,
                    deepLinkHandler
                )
            }
            TYPE_NUMBER ->
                PersonalDataNumberHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_personal_data_general_text, parent, false),
                    presenter,
                    deepLinkHandler
                )
            TYPE_SELECT -> {
                PersonalDataDropDownViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_personal_data_dropdown, parent, false),
                    presenter,
                    deepLinkHandler
                )

            }
            // Date rows share the dropdown layout with select rows.
            TYPE_DATE -> {
                PersonalDataDateViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_personal_data_dropdown, parent, false),
                    presenter,
                    deepLinkHandler
                )
            }
            TYPE_FILE -> {
                PersonalDataFileViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_personal_data_file, parent, false),
                    presenter,
                    deepLinkHandler
                )
            }
            else -> null
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) is SectionHeader) {
            TYPE_GROUP
        } else {
            // Any row that is not a SectionHeader is assumed to be a Question, and the cast throws
            // otherwise.
            val question = getItem(position) as Question
            // Unlisted type strings fall back to general text. For example, "file_upload" maps to
            // TYPE_FILE (8) and "text" maps to TYPE_GENERAL_TEXT (3).
            when (question.type) {
                "number" -> TYPE_NUMBER
                "select" -> TYPE_SELECT
                "date" -> TYPE_DATE
                "email" -> TYPE_EMAIL
                "phone" -> TYPE_PHONE
                "file_upload" -> TYPE_FILE
                else -> TYPE_GENERAL_TEXT
            }
        }
    }


    /**
     * Replaces the whole error set instead of merging into it. An empty list clears every error,
     * and duplicate ids collapse into one entry. Every row is then rebound.
     */
    fun setErrors(errors: List<SendPersonalDataErrorResponse>) {
        this.errors.clear()
        for (response in errors) {
            this.errors[response.id] = true
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: ExpandableViewHolder<PersonalDataPresenter>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        (holder as? PersonalDataBaseViewHolder)?.let {
            // Header rows give a null id, so the lookup misses and the flag becomes false. The
            // flag is set before super binds the holder so that the bind can see it.
            it.error = errors[(visibleItems[position] as? Question)?.id] ?: false
        }
        super.onBindViewHolder(holder, position, payloads)

        (holder as? PersonalDataExpandViewHolder)?.canExpand(canExpand(position))
    }

    fun updateQuestionAndNotifyHeader(adapterPosition: Int) {
        // Handler() uses the current thread's looper, so the header refresh runs after this call
        // returns instead of during it.
        android.os.Handler().post {
            val groupPosition = getGroupPositionByQuestionPosition(adapterPosition)
            notifyItemChanged(groupPosition)
        }
    }

    /**
     * Walks backward to the nearest header. With rows [H, Q, Q, H, Q], position 2 gives 0 and
     * position 4 gives 3. A negative position, or no header above it, gives -1.
     */
    fun getGroupPositionByQuestionPosition(adapterPosition: Int): Int {
        if (adapterPosition >= 0) {
            var position = adapterPosition
            while (true) {
                if (visibleItems[position] is SectionHeader) {
                    return position
                }
                if (position - 1 >= 0) {
                    position--
                } else {
                    break
                }
            }
        }
        return -1
    }

    override fun getGroups(): Map<SectionHeader, List<Question>> = super.getGroups()

    /**
     * Each header's index is looked up again on every pass, because expanding an earlier group
     * shifts the rows that follow it.
     */
    fun expandAll() {
        for (group in groups.keys) {
            expandGroup(visibleItems.indexOf(group))
        }
    }

    /**
     * @return положение первого невалидного элемента или первый элемент, если невалидных нет
     * */
    fun findFirstErrorIndex(): Int {
        // Returns 0 both when there is no error and when the first row has one, so callers cannot
        // tell these cases apart.
        for ((index, item) in visibleItems.withIndex()) {
            if (item is Question && errors.keys.contains(item.id)) {
                return index
            }
        }
        return 0
    }

    /**
     * Records the error by question id but refreshes only the given row, so the position should be
     * that question's row.
     */
    fun setError(position: Int, id: Int) {
        errors[id] = true
        notifyItemChanged(position)
    }

    fun removeError(position: Int, id: Int) {
        errors.remove(id)
        notifyItemChanged(position)
    }
}
