package nl.obrorex.polertiek.model.kieskompas;

import com.google.a.a.c_2;

/**
 * Question is the json object around the question, coming as the response from the kieskompas questions service.
 * There are two types of questions: background questions and popup questions.
 */
public class QuestionKKImpl implements QuestionKK {

    /**
     * No setters exist, so all fields are fixed after construction.
     */
    @c_2(a = "id")
    private int mId;

    @c_2(a = "name")
    private String mName;

    @c_2(a = "question")
    private String mQuestion;

    @c_2(a = "answer_type")
    private String mAnswerType;

    /**
     * Json string of answers.
     */
    @c_2(a = "answers")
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
