/*
 * Drives the survey answers list screen. The presenter calls the public show and hide methods,
 * which forward data to SurveyAnswersAdapter or change view visibility. The base list view calls
 * fadeInProgress and fadeOutProgress around loading, and these swap the placeholder and the list
 * container. Clicks on the floating action button go back to the presenter through onFabClick.
 */
package com.elberex.myteam.screens.answers_survey

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.dp
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.view.decorators.ElberexGroupShadowDecorator
import com.elberex.core.view.decorators.RatingItemDecoration
import com.elberex.myteam.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

class SurveyAnswersView : ElberexListView<SurveyAnswersPresenter, SurveyAnswersAdapter>() {

    override fun getLayoutId() = R.layout.screen_answers_survey_list

    private val actions: FloatingActionButton by bind(R.id.actions)
    private val emptyLayout: LinearLayout by bind(R.id.empty_view)
    private val listItems: RecyclerView by bind(R.id.list)

    private val screenList: View by bind(R.id.screen_list)
    private val listPlaceholder: View by bind(R.id.list_placeholder)

    override fun bindView(view: View) {
        super.bindView(view)

        with(recyclerView) {
            // The lambdas given to both decorators return false for every item, whatever its
            // position.
            addItemDecoration(RatingItemDecoration(this@SurveyAnswersView.context.dp(16)) { false })
            this.addItemDecoration(ElberexGroupShadowDecorator((view.context)) { _: RecyclerView, _: Int -> false })
            // Setting the height to WRAP_CONTENT makes the list as tall as its items instead of
            // taking the height from the layout file.
            layoutParams = layoutParams.apply { height = RecyclerView.LayoutParams.WRAP_CONTENT }
        }

        actions.setOnClickListener {
            presenter.onFabClick()
        }
    }

    override fun createAdapter(): SurveyAnswersAdapter {
        // The adapter is given the presenter so that its item views can report events to it.
        return SurveyAnswersAdapter(presenter)
    }

    override fun fadeInProgress() {
        showPlaceholder()
    }

    override fun fadeOutProgress() {
        hidePlaceholder()
    }

    fun showAnswers(questions: List<ComponentData>) {
        adapter.showAnswers(questions)
    }

    fun showErrorCode() {
        Notifier.notify(root, R.string.common_internal_server_error_alert_text, Notifier.Length.LONG)
    }

    fun showHeader(headerComponentData: ComponentData) {
        adapter.showHeader(headerComponentData)
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun clearView() {
        adapter.clearItems()
    }

    fun hideEmptyView() {
        emptyLayout.visibility = View.GONE
    }

    fun showList() {
        listItems.visibility = View.VISIBLE
    }

    fun showPlaceholder() {
        // When bySwipe is set, both views keep their visibility, so a swipe-started load does not
        // replace the list with the placeholder.
        if (!bySwipe) {
            listPlaceholder.visibility = View.VISIBLE
            screenList.visibility = View.GONE
        }
    }

    fun hidePlaceholder() {
        if (!bySwipe) {
            listPlaceholder.visibility = View.GONE
            screenList.visibility = View.VISIBLE
        }
    }

    fun showRewardAction() {
        // FloatingActionButton.show and hide animate the button in and out instead of switching
        // its visibility at once.
        actions.show()
    }

    fun hideRewardAction() {
        actions.hide()
    }
}
