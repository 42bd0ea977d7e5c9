/*
 * Shows the dialogs of the program material test screen and routes the user's choices back to the
 * presenter. The test info dialog is built from nullable parts, and each part is added only when
 * it is present. Its buttons call the start, details or exit handlers with the test id. A separate
 * alert lets the user retry loading the answers or go back when they fail to load.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.app.BaseApp
import com.elberex.core.dialogs.TestDialogBuilder
import com.elberex.core.view.image.ImageHelper
import com.elberex.learning_programs.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ProgramMaterialTestView : CertificationAndroidView<ProgramMaterialTestView, ProgramMaterialTestPresenter>(
        imageHelper = BaseApp.getApplication().assembly.getInstance(ImageHelper::class.java)) {

        /**
         * Any null text leaves that part or button out of the dialog. testId is captured in the
         * start and details callbacks, and the details callback always passes false.
         */
        fun showTestDialog(
            testId: Int,
            title: String?,
            description: String?,
            timeOver: Boolean,
            threshold: String?,
            buttonStart: String?,
            buttonDetails: String?,
            buttonExit: String?,
            userID: String?,
            dateEndTest: String?,
            necessaritySyncStatistic: String?,
            attempt: Int?
        ) {
            val builder = TestDialogBuilder(context)
            // Proof info appears only when both the user id and the end date are known; if only
            // one of them is set, neither is shown.
            if (userID != null && dateEndTest != null) {
                builder.showProofInfo()
                builder.setUserID(userID)
                builder.setDateEndTest(dateEndTest)
            }

            if (title != null) {
                builder.setTitle(title)
            }
            if (description != null) {
                builder.setDescription(description)
            }
            if (threshold != null) {
                builder.setThresholdPassage(threshold)
            }
            if (buttonStart != null) {
                builder.setButtonStart(buttonStart) {
                    presenter.onMaterialTestStartClick(testId)
                }
            }
            if (buttonDetails != null) {
                builder.setButtonDetails(buttonDetails) {
                    presenter.onMaterialTestDetailsClick(testId, false)
                }
            }
            if (buttonExit != null) {
                builder.setButtonExit(buttonExit) {
                    presenter.onMaterialTestExitClick()
                }
            }
            if (timeOver) {
                builder.showTimeOver()
            }

            if(necessaritySyncStatistic != null){
                builder.setNecessaritySyncStatistic(necessaritySyncStatistic)
            }

            if (attempt != null) {
                builder.showAttempts(attempt)
            }
            // create() may return null, and then nothing is shown. Otherwise the dialog is not
            // cancelable by back or an outside touch, so one of its buttons must close it.
            val dialog = builder.create()
            dialog?.setCancelable(false)
            dialog?.show()
        }

    /**
     * Both buttons dismiss the alert first. Retry then asks the presenter to reload the test, and
     * cancel asks it to leave through neededBack.
     */
    override fun showLoadAnswersError() {
        val builder: MaterialAlertDialogBuilder =
            MaterialAlertDialogBuilder(context)
                .setMessage(R.string.common_some_data_not_load_alert_text)
                .setPositiveButton(R.string.auth_alert_msg_try_again
                ) { dialog, which -> dialog.dismiss()
                    presenter.reloadTest()
                }
                .setNegativeButton(R.string.common_cancel_btn
                ) { dialog, which ->
                    dialog.dismiss()
                    presenter.neededBack()
                }
        builder.show()
    }
}
