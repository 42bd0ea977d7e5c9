package com.elberex.core.data.learn;

import com.elberex.core.data.common.QuestionImage;

/**
 * An answer option of a question. The server's "answer" is either text (mcqAnswer) or an image
 * (imageAnswer); AnswerDtoDeserializer fills the one it is. correct is "1" for a right option.
 * Kept in Java: callers read the answer both as nullable and as plain text.
 */
public class AnswerDTO {

    private int id;

    private transient String mcqAnswer;

    private transient QuestionImage imageAnswer;

    private String correct;

    public int getId() {
        return id;
    }

    public String getMcqAnswer() {
        return mcqAnswer;
    }

    public void setMcqAnswer(String mcqAnswer) {
        this.mcqAnswer = mcqAnswer;
    }

    public QuestionImage getImageAnswer() {
        return imageAnswer;
    }

    public void setImageAnswer(QuestionImage imageAnswer) {
        this.imageAnswer = imageAnswer;
    }

    public String getCorrect() {
        return correct;
    }
}
