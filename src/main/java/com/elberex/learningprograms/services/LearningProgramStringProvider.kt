/*
 * Gives the learning-program screens their display texts from string and plural resources through
 * the held Context. Nothing is cached: each property getter and each function calls getString or
 * getQuantityString again on every access, so a text always comes from the context's current
 * resources. Functions that take numbers or text pass them as format arguments. The plural ones
 * also pass a number as the quantity that picks the grammatical form under the locale's rules. The
 * class holds no other state, so its members may be called in any order.
 */
package com.elberex.learningprograms.services

import android.content.Context
import com.elberex.learning_programs.R

/**
 * Texts of the learning programs screens: material descriptions in a program, test dialog texts,
 * search group titles.
 */
class LearningProgramStringProvider(private val context: Context) {

    val learningProgramsText: String get() = context.getString(R.string.lp_search_group_programs_title)
    val materialsText: String get() = context.getString(R.string.lp_search_group_materials_title)

    /**
     * These texts belong to the test dialog: the pass and fail wording, the title, and the labels
     * of the start, restart and details buttons.
     */
    val passedText: String get() = context.getString(R.string.lp_test_passed_text)
    val notPassedText: String get() = context.getString(R.string.lp_test_not_passed_text)
    val titleDialogTest: String get() = context.getString(R.string.lp_test_dialog_title)
    val checkKnowledge: String get() = context.getString(R.string.lp_test_dialog_check_knowledge_text)
    val startTest: String get() = context.getString(R.string.lp_test_start_button)
    val startAgain: String get() = context.getString(R.string.lp_test_start_again_button)
    val details: String get() = context.getString(R.string.lp_test_details_button)
    val questionsString: String get() = context.getString(R.string.lp_test_questions_title)

    /**
     * These are short descriptions shown for a material in a program, one for each material kind.
     * The locked and on-checking texts describe a material's state rather than its kind.
     */
    val lockedDescription: String get() = context.getString(R.string.lp_material_locked_text)
    val onCheckingString: String get() = context.getString(R.string.lp_material_on_checking_text)
    val imageDescription: String get() = context.getString(R.string.lp_material_image_text)
    val tableDescription: String get() = context.getString(R.string.lp_material_table_text)
    val presentationDescription: String get() = context.getString(R.string.lp_material_presentation_text)
    val documentDescription: String get() = context.getString(R.string.lp_material_document_text)
    val fileDescription: String get() = context.getString(R.string.lp_material_file_text)
    val scormDescription: String get() = context.getString(R.string.lp_material_scorm_text)

    /**
     * These read the same way as the properties above. Only the call syntax differs, so callers
     * use getLinkDescription() rather than a property.
     */
    fun getLinkDescription(): String = context.getString(R.string.lp_material_link_text)
    fun getPdfDescription(): String = context.getString(R.string.lp_material_pdf_text)
    fun getHtmlDescription(): String = context.getString(R.string.lp_material_html_text)
    fun getCertificateTitle(): String = context.getString(R.string.lp_certificate_title)
    fun getNotEnoughMarksText(): String = context.getString(R.string.lp_not_enough_marks_text)

    /**
     * For example "7 of 10 points".
     */
    fun getPointsFromPointsText(points: Int, maxPoints: Int): String =
        context.resources.getQuantityString(R.plurals.lp_points_from_points_text, maxPoints, points, maxPoints)

    /**
     * Unlike getPointsFromPointsText, which picks the plural form from maxPoints, this one picks
     * it from points. In English, 1 takes the singular form, while 0 or 5 take the plural. The
     * same number is also formatted into the text.
     */
    fun getCanEarnPointsText(points: Int): String =
        context.resources.getQuantityString(R.plurals.lp_can_earn_points_text, points, points)

    /**
     * This follows the same rule as getCanEarnPointsText: points is both the quantity and the only
     * format argument. In English, getPoints(1) uses the singular form and getPoints(7) the
     * plural.
     */
    fun getPoints(points: Int): String =
        context.resources.getQuantityString(R.plurals.lp_points_text, points, points)

    /**
     * These texts are shown when a test ends. They include the texts about open questions, which
     * are checked later and need a sync.
     */
    val exit: String get() = context.getString(R.string.lp_test_exit_button)
    val thankYou: String get() = context.getString(R.string.lp_test_thank_you_title)
    val checkingOpenQuestionDescription: String get() = context.getString(R.string.lp_test_checking_open_question_text)
    val necessaritySyncOpenQuestion: String get() = context.getString(R.string.lp_test_sync_open_question_text)
    val necessaritySyncForManager: String get() = context.getString(R.string.lp_test_sync_for_manager_text)

    /**
     * The number is formatted as given, with no rounding or range check here, so a value such as
     * 120 is shown unchanged.
     */
    fun getPercent(percent: Int): String = context.getString(R.string.lp_percent_text, percent)

    /**
     * For example "Attempt 1 of 3".
     */
    fun getAttemptsString(attempt: Int, attemptsCount: Int): String =
        context.getString(R.string.lp_attempts_text, attempt, attemptsCount)

    /**
     * The pass threshold, given as a percent text.
     */
    fun getThreshold(percent: String): String = context.getString(R.string.lp_test_threshold_text, percent)

    /**
     * These hints tell the user how to answer a question: with one option, with several options,
     * by drag and drop, or with an open text answer. The last one is the hint for the comment
     * field.
     */
    val oneAnswerText: String get() = context.getString(R.string.lp_question_one_answer_text)
    val multipleAnswersText: String get() = context.getString(R.string.lp_question_multiple_answers_text)
    val dndDescriptionText: String get() = context.getString(R.string.lp_question_dnd_text)
    fun getOpenQuestionText(): String = context.getString(R.string.lp_question_open_text)
    fun getCommentAnswerHint(): String = context.getString(R.string.lp_question_comment_hint)

    /**
     * Title of a video's interactions list, for example "3 interactions".
     */
    fun getCountMaterials(count: Int): String =
        context.resources.getQuantityString(R.plurals.lp_interactions_count_text, count, count)

    /**
     * Longread page tag, for example "Page 2 of 5".
     */
    fun getPagesFromText(page: Int, pagesCount: Int): String =
        context.getString(R.string.lp_longread_page_of_text, page, pagesCount)
    /**
     * The title is inserted into the resource text as given, for example the next page's title,
     * with no trimming or length limit.
     */
    fun getNextPageText(title: String): String = context.getString(R.string.lp_longread_next_page_text, title)
    fun getCompleteText(): String = context.getString(R.string.lp_longread_complete_button)
    fun getNextText(): String = context.getString(R.string.lp_longread_next_button)

    /**
     * These texts are for materials that this app version cannot open: the prompt and button to
     * update, notices that some materials are unavailable, and the label for downloading only
     * those that are available.
     */
    val updateAppText: String get() = context.getString(R.string.lp_update_app_title)
    val updateText: String get() = context.getString(R.string.lp_update_button)
    val confirmText: String get() = context.getString(R.string.lp_confirm_button)
    val materialWillBeAvailableInNewVersionText: String get() = context.getString(R.string.lp_material_in_new_version_text)
    val materialWillBeAvailableInNextVersionsText: String get() = context.getString(R.string.lp_material_in_next_versions_text)
    val notAllMaterialAvailableInCurrentVersion: String get() = context.getString(R.string.lp_not_all_materials_in_version_text)
    val someMaterialsNotAvailableText: String get() = context.getString(R.string.lp_some_materials_not_available_text)
    val fixInNearTimeText: String get() = context.getString(R.string.lp_fix_soon_text)
    val downloadAvailableMaterialsText: String get() = context.getString(R.string.lp_download_available_materials_button)

    /**
     * These are the five mark labels, from worst to best. They come from the common_ resources
     * rather than the lp_ ones used elsewhere in this class.
     */
    val reviewTerribleText: String get() = context.getString(R.string.common_review_terrible_text)
    val reviewBadText: String get() = context.getString(R.string.common_review_bad_text)
    val reviewOKText: String get() = context.getString(R.string.common_review_ok_text)
    val reviewGoodText: String get() = context.getString(R.string.common_review_good_text)
    val reviewGreatText: String get() = context.getString(R.string.common_review_great_text)
    /**
     * These notes tell who will see a review: all users, or only an administrator.
     */
    val allUsersWillSeeText: String get() = context.getString(R.string.lp_review_all_users_see_text)
    val onlyAdminWillSeeText: String get() = context.getString(R.string.lp_review_only_admin_sees_text)
}
