/*
 * Supplies pages for a ViewPager, one page per question. Each page inflates its own view with a
 * RecyclerView, gives it a new SurveyQuestionAnswersAdapter and loads that question's list of
 * ComponentData. showQuestion replaces every question and notifies the pager. The grid column
 * count comes from countProvider and is read again whenever span sizes are looked up.
 */
package com.elberex.myteam.screens.answers_survey_details

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.elberex.core.data.ComponentData
import com.elberex.core.inflate
import com.elberex.myteam.R

internal class QuestionPagerAdapter(
    private val presenter: SurveyAnswersDetailsPresenter,
    private val countProvider: () -> Int
) : PagerAdapter() {

    private val questions = mutableListOf<List<ComponentData>>()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = container.inflate(R.layout.item_survey_question)
        val adapter = SurveyQuestionAnswersAdapter(presenter)
        val recyclerView = view.findViewById<RecyclerView>(R.id.question_elements)
        recyclerView.adapter = adapter

        // countProvider is called when the grid is created and again on every span lookup, and
        // spanCount is reset to the latest value each time. With a count of 2, view types 3 and 4
        // take one column each, so two sit side by side, while any other type takes both columns.
        val grid = GridLayoutManager(view.context, countProvider())
        grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val count = countProvider.invoke()
                grid.spanCount = count
                val type = adapter.getItemViewType(position)
                // Image option items take a single column, everything else spans the full row
                return when (type) {
                    3, 4 ->
                        1
                    else -> count
                }
            }
        }
        recyclerView.layoutManager = grid

        // position indexes the list set by the last showQuestion call, which also sets the page
        // count returned by getCount.
        adapter.showQuestionAnswers(questions[position])

        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        // instantiateItem always returns the inflated page view, so that view is the object
        // removed here.
        if (view is View) {
            container.removeView(view)
        }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Compares by equality with the object from instantiateItem, which is the page view
        // itself.
        return view == obj
    }

    override fun getCount(): Int {
        return questions.size
    }

    fun showQuestion(questions: List<List<ComponentData>>) {
        this.questions.clear()
        this.questions.addAll(questions)
        notifyDataSetChanged()
    }

}
