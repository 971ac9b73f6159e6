package nl.obrorex.polertiek.model.poll;

import com.google.a.a.c_2;
import com.google.a.c.a_2;
import com.google.a.e;
import com.google.a.g;

import java.lang.reflect.Type;
import java.util.List;

@SuppressWarnings("unused")
public class QuestionImpl implements Question {
    @c_2(a = "id")
    private int mId;
    @c_2(a = "question")
    private String mQuestion;
    @c_2(a = "description")
    private String mDescription;
    @c_2(a = "media")
    private String mMedia;
    @c_2(a = "mediaType")
    private int mMediaType;
    @c_2(a = "orderNumber")
    private int mOrderNumber;
    /**
     * Answers stay in this field's own type until getAnswers is called.
     */
    @c_2(a = "answers")
    private g mAnswers;

    /**
     * No field is reassigned after construction, although none is declared final.
     */
    public QuestionImpl(int id, String question, String description, String media, int mediaType,
            int orderNumber, g answers) {
        mId = id;
        mQuestion = question;
        mDescription = description;
        mMedia = media;
        mMediaType = mediaType;
        mOrderNumber = orderNumber;
        mAnswers = answers;
    }

    /**
     * Each call repeats the conversion with a new e instance, so repeated calls repeat the work.
     * Elements are requested as AnswerImpl because Answer is an interface.
     */
    @Override
    public List<Answer> getAnswers() {
        // The answers are kept as raw JSON and deserialized on demand
        Type answersType = new a_2<List<AnswerImpl>>() {
        }.getType();
        return new e().a(mAnswers, answersType);
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public String getMedia() {
        return mMedia;
    }

    @Override
    public int getMediaType() {
        return mMediaType;
    }

    @Override
    public int getOrderNumber() {
        return mOrderNumber;
    }

    @Override
    public String getQuestion() {
        return mQuestion;
    }
}
