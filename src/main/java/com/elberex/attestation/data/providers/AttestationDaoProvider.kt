/*
 * Declares the evaluations module's database by passing its name, null and version 1 to
 * BaseDaoProvider. getTables names the entity classes it holds. The single instance reaches every
 * DaoExtender provider of the module through the @AttestationDao binding.
 */
package com.elberex.attestation.data.providers

import android.content.Context
import com.elberex.attestation.data.beans.AttestationIsCheckedBean
import com.elberex.attestation.data.beans.AttestationIsNewBean
import com.elberex.attestation.data.beans.competencies.CompetenciesIsNewBean
import com.elberex.attestation.data.db.competencies.CompetenciesTest
import com.elberex.attestation.data.db.competencies.CompetenciesTestStatistic
import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic
import com.elberex.attestation.data.db.interviews.Interview
import com.elberex.attestation.data.db.interviews.InterviewQuestion
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.db.tests.TestLevel
import com.elberex.attestation.data.db.tests.TestQuestion
import com.elberex.core.data.attestation.InterviewLevel
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Database "attestation_module" of the evaluations module: tests, surveys and competency tests
 * with their levels, questions and statistics. A change of the tables goes with a version change.
 */
@Singleton
class AttestationDaoProvider @Inject constructor(@AppContext context: Context) :
    BaseDaoProvider(context, "attestation_module", null, 1) {

    override fun getTables(): Array<Class<*>> = arrayOf(
        TestLevel::class.java,
        Test::class.java,
        TestQuestion::class.java,
        TestStatistic::class.java,
        InterviewLevel::class.java,
        Interview::class.java,
        InterviewQuestion::class.java,
        InterviewStatistic::class.java,
        AttestationIsNewBean::class.java,
        AttestationIsCheckedBean::class.java,
        CompetenciesTest::class.java,
        CompetenciesTestStatistic::class.java,
        CompetenciesIsNewBean::class.java
    )
}
