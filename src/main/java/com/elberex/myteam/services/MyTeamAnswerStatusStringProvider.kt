/*
 * Maps a material status to answer text: SUCCESS gives correct, FAILURE gives not correct, and any
 * other status gives no answer; itemCount is ignored.
 */
package com.elberex.myteam.services

import com.elberex.commonresources.data.StatusMaterial

class MyTeamAnswerStatusStringProvider(
    val stringProvider: MyTeamStringProvider
) : MyTeamConverter.StatusStringProvider {

    override fun getStatusName(status: StatusMaterial, itemCount: Int) =
        when (status) {
            StatusMaterial.SUCCESS -> stringProvider.getCorrect()
            StatusMaterial.FAILURE -> stringProvider.getNotCorrect()
            else -> stringProvider.getNoAnswer()
        }
}
