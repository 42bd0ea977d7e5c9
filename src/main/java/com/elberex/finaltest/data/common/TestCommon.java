package com.elberex.finaltest.data.common;

import com.elberex.core.data.common.TestSettings;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A test with its questions, attempt count, time limit, points per question and settings.
 */
public interface TestCommon {

    boolean isAllTestQuestionAnswered(Map<Integer, List<McqOptionItem>> questionsOptions);

    int getId();

    int getTurnsCount();

    int getTimeLimit();

    int getScores();

    LinkedList<QuestionCommon> getQuestions();

    QuestionCommon getQuestion(int questionId);

    TestSettings getTestSettings();

    boolean hasImages();
}
