package nl.obrorex.polertiek.model.kieskompas;

import com.google.gson.annotations.SerializedName;

/**
 * Background question answer, serialized with the fields "question" and "value".
 */
public class BgrQuestionAnswer {

    /**
     * Background question id
     */
    @SerializedName("question")
    private int mQuestion;

    /**
     * Answer value, stored as string.
     */
    @SerializedName("value")
    private String mValue;

    /**
     * Background question answer
     *
     * @param question background question
     * @param value answer
     */
    public BgrQuestionAnswer(int question, String value) {
        // Neither argument is validated. question is stored as given and value may be null.
        mQuestion = question;
        mValue = value;
    }

    /**
     * Background question id for which answer was assigned
     *
     * @return background question id
     */
    public int getQuestion() {
        return mQuestion;
    }

    /**
     * Answer value
     *
     * @return answer value
     */
    public String getValue() {
        return mValue;
    }

    /**
     * The setters overwrite the constructor values. The value stays a string even when it holds a
     * number.
     */
    public void setQuestion(int question) {
        mQuestion = question;
    }

    public void setValue(String value) {
        mValue = value;
    }
}
