/*
 * Takes a list of interview ids and returns only the interviews that have media to download. For
 * each interview, its questions and their answer options are scanned for images with a known size.
 * Those files are wrapped in an AttestationDownloadable attached to the interview, and interviews
 * with no such files are left out.
 */
package com.elberex.attestation.screens.interviews

import com.elberex.downloadable.Downloadable
import com.elberex.attestation.data.beans.downloadable.AttestationDownloadable
import com.elberex.attestation.data.db.interviews.Interview
import com.elberex.attestation.data.db.interviews.InterviewQuestion
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview.InterviewQuestionProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.ImageAnswerDownloadable
import com.elberex.core.services.configuration.ConfigurationManager

class InterviewsDownloadableCalculator {

    private val interviewProvider: InterviewProvider = BaseApp.getApplication().assembly.getInstance(InterviewProvider::class.java)
    private val interviewQuestionProvider: InterviewQuestionProvider = BaseApp.getApplication().assembly.getInstance(InterviewQuestionProvider::class.java)
    /**
     * This is resolved on first access, which happens only when some interview has files.
     */
    private val manager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    fun calculateByIds(ids: List<Int>): List<Interview> {
        val result = ArrayList<Interview>()

        for (id in ids) {
            // If the lookup returns null, the null is carried through and this id adds nothing to
            // the result.
            var interview: Interview? = interviewProvider.getObject(id)
            val fileList = ArrayList<Downloadable>()

            val questions = interviewQuestionProvider.getQuestionsByInterviewID(id)
            questions?.forEach {
                if (it.image.hasAnySize()) {
                    fileList.add(it.image)
                    it.image.size
                }
                it.options.forEach {
                    // Answer images are wrapped in ImageAnswerDownloadable so they fit into the
                    // same Downloadable list as question images.
                    it.imageAnswer?.let { img ->
                        if (img.hasAnySize()) {
                            val downloadable = ImageAnswerDownloadable(img)
                            fileList.add(downloadable)
                            downloadable.size
                        }
                    }
                }
            }

            // For example, a sized question image plus one sized answer image gives two files, and
            // the interview is kept. No sized images, or null questions, gives an empty list, and
            // the interview is dropped.
            if (fileList.isEmpty()) {
                interview = null
            } else {
                val interviewConfiguration = manager.getSupportModuleConfiguration("evaluations")
                // If there is no evaluations configuration, the module id falls back to 0. A
                // missing name becomes an empty string.
                interview?.downloadable = AttestationDownloadable(interviewConfiguration?.id
                        ?: 0, id, "interviews", interview?.name ?: "", fileList)
            }

            interview?.let { result.add(it) }
        }

        return result
    }

    private fun hasQuestionImageUrl(question: InterviewQuestion): Boolean {
        return question.image.origin?.url?.isNotEmpty() == true
    }

}
