/*
 * Each member reads afresh from its provider and keeps nothing between calls.
 */
package com.elberex.attestation.screens.tests.results

import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.core.data.user.UserStorage
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * What the result of a finished test is read from: the test, its statistic and the user.
 */
class TestResultInteractor @Inject constructor(
    private val testProvider: TestProvider,
    private val statisticProvider: TestStatisticProvider,
    private val userStorage: UserStorage
) : Interactor() {

    fun getTest(id: Int): Test<*> = testProvider.getObject(id)

    /**
     * A test never taken still yields a statistic, since a missing one is created.
     */
    fun getTestStatistic(id: Int): TestStatistic = statisticProvider.getOrCreate(id)

    /**
     * Reads the stored user on every access, so it follows the user currently signed in.
     */
    val userId: Int
        get() = userStorage.user.id
}
