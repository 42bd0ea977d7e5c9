/*
 * Feeds the question-chooser list. It inflates item_choose_question rows as QuestionChooseHolder,
 * passing each one the visibility mode, the skip flag and the tap listener, and serves items from
 * a replaceable data list.
 */
package com.elberex.certification.screens.questions.base

import android.view.ViewGroup
import com.elberex.certification.R
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.Question
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class QuestionChooseAdapter(
    presenter: CertificationPresenter<*, *, *, *>,
    val answerVisibility: CertificationSettings.AnswerVisibility,
    private val canSkipQuestions: Boolean,
    val listener:(Question<*>, Int) -> Unit
) : ListAdapter<CertificationPresenter<*, *, *, *>, Question<*>, ScreenViewHolder<Question<*>, CertificationPresenter<*, *, *, *>>>(presenter) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: CertificationPresenter<*, *, *, *>
    ): ScreenViewHolder<Question<*>, CertificationPresenter<*, *, *, *>> {
        val view = inflateView(parent, R.layout.item_choose_question)
        return QuestionChooseHolder(
            answerVisibility = answerVisibility,
            view = view,
            presenter = presenter,
            listener = listener,
            canSkipQuestions = canSkipQuestions
        )
    }

    /**
     * Starts empty, so no rows appear until data is assigned; each assignment rebinds every row
     * through notifyDataSetChanged, refreshing all numbers and statuses.
     */
    var data: List<Question<*>> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItem(position: Int): Question<*> {
        return data[position]
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
