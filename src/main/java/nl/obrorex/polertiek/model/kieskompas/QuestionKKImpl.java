package nl.obrorex.polertiek.model.kieskompas;

import com.google.gson.annotations.SerializedName;

/**
 * Question is the json object around the question, coming as the response from the kieskompas questions service.
 * There are two types of questions: background questions and popup questions.
 */
public class QuestionKKImpl implements QuestionKK {

    /**
     * No setters exist, so all fields are fixed after construction.
     */
    @SerializedName("id")
    private int mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("question")
    private String mQuestion;

    @SerializedName("answer_type")
    private String mAnswerType;

    /**
     * Json string of answers.
     */
    @SerializedName("answers")
    private String mAnswers;

    /**
     * Everything is stored as given without checks. The answers value remains an unparsed JSON
     * string that callers must decode themselves.
     */
    public QuestionKKImpl(int id, String name, String question, String answerType, String answers) {
        mId = id;
        mName = name;
        mQuestion = question;
        mAnswerType = answerType;
        mAnswers = answers;
    }

    public String getAnswerType() {
        return mAnswerType;
    }

    public String getAnswers() {
        return mAnswers;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getQuestion() {
        return mQuestion;
    }
}
