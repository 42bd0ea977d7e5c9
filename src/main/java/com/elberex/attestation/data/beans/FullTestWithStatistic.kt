/*
 * Adds a list of user results to a FullTest, and its options map cannot be null.
 */
package com.elberex.attestation.data.beans

import com.elberex.attestation.data.db.tests.Test
import com.elberex.finaltest.data.common.Option
import com.elberex.finaltest.data.common.QuestionCommon
import com.elberex.finaltest.data.common.UserResults
import java.util.LinkedHashMap
import java.util.LinkedList

class FullTestWithStatistic(test: Test<*>, questions: LinkedList<QuestionCommon>, options: LinkedHashMap<Int, LinkedList<Option>>, val userResults: LinkedList<UserResults>) : FullTest(test, questions, options)
