/*
 * Renders the task completion layout and forwards button clicks to the presenter. Widgets are
 * looked up in root lazily on first access, so root must be inflated before any setter runs.
 * bindView wires both buttons and sets the warning image drawable, but leaves its visibility alone
 * until showWarnImage is called. The presenter drives the text setters and the show and hide
 * calls. showed switches the toolbar's back icon to a close icon.
 */
package com.elberex.tasks.screens.complete

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.view.ToolbarController
import com.elberex.tasks.R
import javax.inject.Inject

class TaskCompleteView @Inject constructor(
    private val toolbarController: ToolbarController,
    private val deepLinkHandler: DeepLinkHandler
) : AndroidView<TaskCompletePresenter>() {

    /**
     * Each lookup runs once and its result is cached for the life of this view.
     */
    private val titleText: TextView by lazy { root.findViewById(R.id.title_text) }
    private val subtitleText: TextView by lazy { root.findViewById(R.id.subtitle_text) }
    private val allTasksBtn: ElberexButtonView by lazy { root.findViewById(R.id.all_tasks_btn) }
    private val retryBtn: ElberexButtonView by lazy { root.findViewById(R.id.retry_btn) }

    private val warnImage: ImageView by lazy {
        root.findViewById(R.id.warn_image)
    }

    override fun getLayoutId(): Int = R.layout.screen_task_complete

    override fun bindView(view: View) {
        allTasksBtn.setOnClickListener { presenter.onAllTasksBtnClick() }
        retryBtn.setOnClickListener { presenter.onRetryBtnClick() }
        // The drawable is set in every case, but the image only appears once the presenter calls
        // showWarnImage.
        warnImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_success_bg_secondary))
    }

    fun setTitleText(text: String) {
        titleText.text = text
    }

    fun setSubTitleText(subTitle: String) {
        subtitleText.text = subTitle
    }

    fun hideRetryBtn(){
        // GONE also removes the button from layout, so it takes no space, unlike INVISIBLE.
        retryBtn.visibility = View.GONE
    }

    fun showWarnImage(){
        warnImage.visibility = View.VISIBLE
    }

    override fun showed() {
        super.showed()

        toolbarController.setBackIconToClose()
    }
}
