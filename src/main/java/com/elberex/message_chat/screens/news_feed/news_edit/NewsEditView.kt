/*
 * Backs the screen for creating or editing a news feed post, with a text field, one optional
 * image, one attached document, an optional survey whose answer rows are inflated at runtime, an
 * audience radio group and a comments switch. Clicks and menu actions go to the presenter. The
 * presenter calls the public methods here to fill or reset widgets, open the image chooser, show
 * errors and read the entered values before sending. The image flow runs from showImageChooser to
 * the presenter's camera or gallery call with callback, and host activity results arrive through
 * onActivityResult. bindView must run before any survey row is added, because it sets
 * layoutInflater.
 */
package com.elberex.message_chat.screens.news_feed.news_edit

import android.animation.LayoutTransition
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.view.children

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.bind
import com.elberex.core.services.Notifier
import com.elberex.core.utils.FileSizeUtils
import com.elberex.core.utils.TakeImageHelper
import com.elberex.core.view.ElberexButton
import com.elberex.core.view.image.ElberexImageView
import com.elberex.message_chat.R
import com.elberex.message_chat.screens.news_feed.data.NewsBody
import com.elberex.message_chat.screens.news_feed.data.SurveyItem
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout

import java.io.File

import javax.inject.Inject

/**
 * takeImageHelper is used to start the camera, gallery, file picker and file chooser, and to turn
 * activity results back into a value for the presenter.
 */
class NewsEditView @Inject constructor(
    private val takeImageHelper: TakeImageHelper
) : AndroidView<NewsEditPresenter>() {

    private val imageStubBackground: FrameLayout by bind(R.id.image_stub_background)

    private val addSurveyAnswer: RelativeLayout by bind(R.id.add_survey_answer)

    private val surveyAnswersContainer: LinearLayout by bind(R.id.survey_answers_container)

    private val publishButton: ElberexButton by bind(R.id.publish_button)

    private val addDocumentFab: FrameLayout by bind(R.id.add_document_fab)

    private val removeDocument: ImageView by bind(R.id.remove_document)

    private val visibleOptionsRadiogroup: RadioGroup by bind(R.id.visible_options_radiogroup)

    private val settingsCommentsSwitch: Switch by bind(R.id.settings_comments_switch)

    private val newsfeedAllBelowRadiobutton: RadioButton by bind(R.id.newsfeed_all_below_radiobutton)

    private val newsSurveyQuestion: AppCompatEditText by bind(R.id.news_survey_question)

    private val imageInput: ElberexImageView by bind(R.id.image_input)

    private val docName: TextView by bind(R.id.doc_name)

    private val sizeSubtitle: TextView by bind(R.id.size_subtitle)

    private val emptyDocSeparator: View by bind(R.id.empty_doc_separator)

    private val addDocTint: TextView by bind(R.id.add_doc_tint)

    private val imageStubIcon: ImageView by bind(R.id.image_stub_icon)

    private val newsfeedMyTeamOnlyRadiobutton: RadioButton by bind(R.id.newsfeed_my_team_only_radiobutton)

    private val newsTestInput: AppCompatEditText by bind(R.id.news_test_input)

    private val newsSurveyQuestionLayout: TextInputLayout by bind(R.id.news_survey_question_layout)

    /**
     * Assigned only in bindView. Calling addSurveyAnswer before that, directly or through
     * setupContent, throws UninitializedPropertyAccessException.
     */
    private lateinit var layoutInflater: LayoutInflater

    /**
     * Passed to the presenter's camera and gallery calls. The path it receives is sent on to the
     * cropper instead of being shown directly.
     */
    private val callback: (String) -> Unit = {
        presenter.startCropperScreen(it)
    }

    /**
     * The presenter is told about the document before getFileSize is read, so the size shown is
     * read after that call. File(it).name keeps only the last path segment, for example
     * "/docs/plan.pdf" becomes "plan.pdf".
     */
    private val fileCallback: (String) -> Unit = {
        val url = Uri.parse(it)
        presenter.onDocumentChanged(url.toString())
        val name = File(it).name
        setupFileField(name, presenter.getFileSize())
    }

    override fun bindView(view: View) {
        imageStubBackground.setOnClickListener { presenter.onImageFieldClick() }
        // The keyboard is hidden first, then an empty row is added. That row takes focus and asks
        // for the soft keyboard itself.
        addSurveyAnswer.setOnClickListener {
            hideKeyboard()
            addSurveyAnswer(null)
        }
        layoutInflater = LayoutInflater.from(root.context)
        // This needs the container to already have a LayoutTransition from its layout. Otherwise
        // layoutTransition is null and this call throws. CHANGING makes the container animate its
        // own size as rows come and go.
        surveyAnswersContainer.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        publishButton.setOnClickListener {
            hideKeyboard()
            presenter.onSendClick()
        }
        addDocumentFab.setOnClickListener {
            presenter.onTakeFileClick(fileCallback)
        }
        removeDocument.setOnClickListener { presenter.onRemoveFileClick() }
    }

    override fun getLayoutId(): Int = R.layout.screen_news_create

    override fun getMenuResourceId() = R.menu.news_edit_menu

    /**
     * The send menu item does the same as the publish button. The base result is returned whether
     * or not the item was handled here.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.send) {
            hideKeyboard()
            presenter.onSendClick()
        }
        return super.onMenuItemSelected(menuItem)
    }

    fun getCommentsEnabledValue() = settingsCommentsSwitch.isChecked

    /**
     * Returns true only when the "all below" button is the checked one. With no button checked the
     * id is -1, so the result is false.
     */
    fun isSharedAll() = (visibleOptionsRadiogroup.checkedRadioButtonId == newsfeedAllBelowRadiobutton.id)

    fun getText() = newsTestInput.text.toString().trim()

    /**
     * Returns true when there is no survey or it is complete. Empty question and no rows: true.
     * Empty question with rows: the question layout is activated, false. Question with rows: true
     * only if every row has text. Question with no rows: a notice is shown, false. Emptiness is
     * tested on the raw text, so a question made only of spaces counts as filled here.
     */
    fun checkSurveyContent(): Boolean {

        val isSurveyQuestionEmpty = newsSurveyQuestion.text.isNullOrEmpty()

        //  Проверяем валидность заповленного поля опроса
        if (!isSurveyQuestionEmpty || (surveyAnswersContainer.childCount != 0)) {

            if (isSurveyQuestionEmpty and (surveyAnswersContainer.childCount > 0)) {
                showSurveyQuestionError()
                return false
            } else if (!isSurveyQuestionEmpty and (surveyAnswersContainer.childCount > 0)) {

                return checkSurveyItemsNotEmpty()

            } else if (!isSurveyQuestionEmpty and (surveyAnswersContainer.childCount == 0)) {
                showSurveyItemsNotAdding()
                return false
            }
        }
        return true
    }

    /**
     * Stops at the first row with empty text, activates that row's layout and returns false. With
     * rows "Yes" and "" the second row is marked. The text is not trimmed here, so a row of spaces
     * passes.
     */
    private fun checkSurveyItemsNotEmpty(): Boolean {
        surveyAnswersContainer.children.forEach { item ->
            val answerEdit: AppCompatEditText = item.findViewById(R.id.survey_answer_text)
            if (answerEdit.text.toString().isEmpty()) {
                val layout: TextInputLayout = item.findViewById(R.id.survey_answer_text_layout)
                layout.isActivated = true
                return false
            }
        }
        return true
    }

    /**
     * Rows are read in container order, and each text is trimmed. Rows that end up empty are
     * skipped, so rows " A ", "", "B" give [A, B].
     */
    fun getSurveyItems(): List<SurveyItem> {
        val surveyItems = mutableListOf<SurveyItem>()
        surveyAnswersContainer.children.forEach { item ->
            val answerEdit: AppCompatEditText = item.findViewById(R.id.survey_answer_text)
            val content = answerEdit.text.toString().trim()
            if (content.isNotEmpty()) surveyItems.add(SurveyItem(content))
        }
        return surveyItems
    }

    fun getSurveyQuestion() = newsSurveyQuestion.text.toString().trim()

    private fun showSurveyQuestionError() {
        newsSurveyQuestionLayout.isActivated = true
    }

    private fun showSurveyItemsNotAdding() {
        Notifier.notify(root, R.string.messages_newsfeed_edit_survey_item_error, Notifier.Length.LONG)
    }

    /**
     * Passing null as parent drops any layout_ params set on the row layout's root. Each row's
     * remove button captures only its own row, so removing one never touches the others.
     */
    private fun addSurveyAnswer(text: String?) {
        val addItemLayout = layoutInflater.inflate(R.layout.survey_item_add_layout, null)
        val removeButton: ImageView = addItemLayout.findViewById(R.id.remove_answer_button)
        val answerEdit: AppCompatEditText = addItemLayout.findViewById(R.id.survey_answer_text)

        removeButton.visibility = View.VISIBLE
        // The 500 ms fade is started on the row in the same click that removes it from the
        // container.
        val alphaAnimation = AlphaAnimation(1f, 0f)
        alphaAnimation.duration = 500
        removeButton.setOnClickListener {
            addItemLayout.startAnimation(alphaAnimation)
            surveyAnswersContainer.removeView(addItemLayout)
            hideKeyboard()
        }

        // The new row takes focus and shows the soft keyboard. Inside apply, text is the function
        // parameter, so a null leaves a new row empty and a non-null value fills an edited one.
        answerEdit.apply {
            isClickable = true
            isFocusable = true
            requestFocus()
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).run {
                toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
            }
            text?.let { setText(text) }
        }

        surveyAnswersContainer.addView(addItemLayout)
    }

    fun setCreateTitle() {
        setTitle(root.context.getString(R.string.messages_newsfeed_create_item))
    }

    fun setEditTitle() {
        setTitle(root.context.getString(R.string.messages_newsfeed_edit_item))
    }

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * Fills the form from an existing post. Only the first image and the first file are used. The
     * file's url goes in as its name and is cut to the last segment. The audience button that was
     * not chosen is hidden, so the audience cannot change. The survey is then locked, even when
     * the post has none.
     */
    fun setupContent(item: NewsBody) {
        item.images?.let {
            if (it.isNotEmpty()) {
                setupImageField(it[0])
            }
        }
        item.files?.let {
            if (it.isNotEmpty()) {
                val file = it[0]
                setupFileField(file.url, FileSizeUtils.readableFileSize(file.size))
            }
        }
        item.text?.let {
            newsTestInput.setText(it)
        }
        item.survey?.let { survey ->
            newsSurveyQuestion.setText(survey.question)
            survey.answers.forEach { surveyItem -> addSurveyAnswer(surveyItem.text) }
        }
        if (item.settings.sharedToUnderlyingManagers) {
            checkAllBellow()
        } else {
            checkMyTeamOnly()
        }

        settingsCommentsSwitch.isChecked = item.settings.commentsEnabled
        disableSurvey()
    }

    /**
     * Checks "all below" and hides the other option, leaving only one choice visible.
     */
    private fun checkAllBellow() {
        visibleOptionsRadiogroup.check(newsfeedAllBelowRadiobutton.id)
        newsfeedMyTeamOnlyRadiobutton.visibility = View.GONE
    }

    /**
     * The mirror of checkAllBellow. It checks "my team only" and hides the "all below" option.
     */
    private fun checkMyTeamOnly() {
        visibleOptionsRadiogroup.check(newsfeedMyTeamOnlyRadiobutton.id)
        newsfeedAllBelowRadiobutton.visibility = View.GONE
    }

    /**
     * Disables every existing row's input and remove button, hides the add button and disables the
     * question. New rows can no longer be added, and existing ones cannot be removed or edited.
     */
    private fun disableSurvey() {
        val answersCount = surveyAnswersContainer.childCount
        for (i in 0 until answersCount) {
            val answerContainer = surveyAnswersContainer.getChildAt(i)
            answerContainer?.run {
                this.findViewById<TextInputLayout>(R.id.survey_answer_text_layout).isEnabled = false
                this.findViewById<ImageView>(R.id.remove_answer_button).isEnabled = false
            }
        }
        addSurveyAnswer.visibility = View.GONE
        newsSurveyQuestion.isFocusable = false
        newsSurveyQuestion.isEnabled = false
    }

    /**
     * Switches the stub to its filled look with a pencil icon. insertMakedPhoto passes null
     * because it has already set a bitmap, which must not be replaced.
     */
    private fun setupImageField(image: UploadedFile?) {
        imageStubBackground.background = ContextCompat.getDrawable(context, R.drawable.shape_dark_transparent_rounded)
        imageStubIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_pencil_edit))
        image?.also { imageInput.setImage(Image(ApiFile(it.url, it.size))) }
    }

    /**
     * Clears the image and restores the stub's add look, which is the reverse of setupImageField.
     */
    fun setupEmptyImageField() {
        imageInput.setImage(null)
        imageStubBackground.background = ContextCompat.getDrawable(context, R.drawable.shape_image_add_background)
        imageStubIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_add_gray))
    }

    /**
     * Shows the document row and hides the add controls. setupEmptyFileField reverses all of these
     * visibility changes.
     */
    private fun setupFileField(fileName: String, fileSize: String?) {
        docName.visibility = View.VISIBLE

        // Keeps only the text after the last separator, so "/storage/a/report.pdf" becomes
        // "report.pdf". A name with no separator is kept as is.
        val name = if (fileName.contains(File.separatorChar)) {
            fileName.substring(fileName.lastIndexOf(File.separatorChar) + 1, fileName.length)
        } else {
            fileName
        }

        docName.text = name

        // A null size leaves the subtitle's text and visibility as they were.
        fileSize?.let {
            sizeSubtitle.text = it
            sizeSubtitle.visibility = View.VISIBLE
        }

        removeDocument.visibility = View.VISIBLE
        addDocTint.visibility = View.GONE
        emptyDocSeparator.visibility = View.GONE
        addDocumentFab.visibility = View.GONE

        docName.setOnClickListener { presenter.onDocumentClick() }
    }

    fun setupEmptyFileField() {
        addDocTint.visibility = View.VISIBLE
        emptyDocSeparator.visibility = View.VISIBLE
        addDocumentFab.visibility = View.VISIBLE

        sizeSubtitle.visibility = View.GONE
        docName.visibility = View.GONE
        removeDocument.visibility = View.GONE
    }

    /**
     * Builds and shows a bottom sheet with two actions. When retake is true, the first label
     * changes and a remove row appears.
     */
    fun showImageChooser(retake: Boolean) {
        val bottomSheetDialog = BottomSheetDialog(root.context)

        val adapter = ArrayAdapter<String>(root.context, com.elberex.core.R.layout.item_chooser_text)

        val layoutInflater = LayoutInflater.from(root.context)
        // The sheet view is inflated against root for layout params only, not attached, because
        // the dialog takes it in setContentView.
        val view = layoutInflater.inflate(com.elberex.core.R.layout.dialog_image_chooser, root as ViewGroup, false)
        view.findViewById<TextView>(R.id.title).text = root.context.getString(
                R.string.messages_newsfeed_edit_actions_with_image
        )
        val list = view.findViewById<ListView>(R.id.list)
        list.adapter = adapter

        val actions = mutableListOf<String>().apply {
            this.add(root.context.getString(if (retake) com.elberex.core.R.string.profile_personal_data_retake_photo_button_text else com.elberex.core.R.string.profile_personal_data_take_photo_button_text))
            this.add(root.context.getString(com.elberex.core.R.string.profile_personal_data_choose_from_gallery_button_text))
        }

        val remove = view.findViewById<TextView>(R.id.remove)
        if (retake) {
            remove.visibility = View.VISIBLE
            remove.setOnClickListener {
                bottomSheetDialog.dismiss()
                onRemoveClick()
            }
        } else {
            remove.visibility = View.GONE
        }

        adapter.clear()
        adapter.addAll(actions)

        // Positions match the order of actions: 0 is camera and 1 is gallery. Any other position
        // only dismisses the sheet.
        list.setOnItemClickListener { _, _, position, _ ->
            when (position) {
                0 -> presenter.onFromCameraDialogClick(callback)
                1 -> presenter.onFromGalleryDialogClick(callback)
            }

            bottomSheetDialog.dismiss()
        }

        bottomSheetDialog.setContentView(view)

        // The parent exists only after setContentView, so this must follow it.
        // BottomSheetBehavior.from throws if that parent has no bottom sheet behavior.
        val parent = view.parent as View
        val bottomSheetBehavior = BottomSheetBehavior.from(parent)
        // The peek height is set when the sheet shows, once the content has been measured. This
        // makes the whole list visible without dragging.
        bottomSheetDialog.setOnShowListener { dialog ->
            bottomSheetBehavior.peekHeight = view.height
        }
        bottomSheetDialog.show()
    }

    fun takeImageFromCamera() {
        takeImageHelper.takePhoto(activity)
    }

    private fun onRemoveClick() {
        presenter.onRemoveImageClick()
    }

    fun insertMakedPhoto(path: String) {
        val imageUri = if (!path.startsWith("file://") && !path.startsWith("content://")) {
            Uri.fromFile(File(path))
        } else {
            Uri.parse(path)
        }
        presenter.photoChanged(imageUri.toString())

        // The bitmap is decoded at full size, on the calling thread, through the content resolver.
        imageInput.setImageBitmap(
                MediaStore.Images.Media.getBitmap(root.context.contentResolver, imageUri)
        )
        setupImageField(null)
    }

    fun takeImageFromGallery() {
        takeImageHelper.takeFromGallery(activity)
    }

    fun takeFileFromStorage() {
        takeImageHelper.takeFile(activity)
    }

    /**
     * The host must forward its activity results here. A null result from the helper is ignored,
     * and anything else reaches the presenter as a string.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        takeImageHelper.getActivityResult(activity, requestCode, resultCode, data)?.let {
            presenter.onTakePhoto(it.toString())
        }
    }

    /**
     * Hides the keyboard before the base class hides the screen, so it does not stay open over the
     * next screen.
     */
    override fun hided() {
        hideKeyboard()
        super.hided()
    }

    fun openFile(fileUpload: UploadedFile?) {
        if ((fileUpload != null) && (fileUpload.url.startsWith("file://") || fileUpload.url.startsWith("content://") || fileUpload.url.startsWith("/"))) {
            takeImageHelper.startChooser(activity, Uri.parse(fileUpload.url).path, editable = true)
        }
    }

    fun showLoadItemError() {
        Notifier.notify(root, R.string.common_download_error_alert_text, Notifier.Length.LONG)
    }

    fun showUploadFilesError() {
        Notifier.notify(root, R.string.common_materials_download_error_push, Notifier.Length.LONG)
    }

    fun showEmptyItemError() {
        Notifier.notify(root, R.string.messages_contact_us_empty_msg_error_text, Notifier.Length.LONG)
    }

    /**
     * Only turns the switch on. Nothing here turns it off, except setupContent when the post's
     * setting is false.
     */
    fun setCommentsEnabled() {
        settingsCommentsSwitch.isChecked = true
    }
}
