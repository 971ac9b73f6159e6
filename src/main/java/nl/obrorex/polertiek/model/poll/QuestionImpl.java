package nl.obrorex.polertiek.model.poll;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.lang.reflect.Type;
import java.util.List;

@SuppressWarnings("unused")
public class QuestionImpl implements Question {
    @SerializedName("id")
    private int mId;
    @SerializedName("question")
    private String mQuestion;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("media")
    private String mMedia;
    @SerializedName("mediaType")
    private int mMediaType;
    @SerializedName("orderNumber")
    private int mOrderNumber;
    /**
     * Answers stay in this field's own type until getAnswers is called.
     */
    @SerializedName("answers")
    private JsonArray mAnswers;

    /**
     * No field is reassigned after construction, although none is declared final.
     */
    public QuestionImpl(int id, String question, String description, String media, int mediaType,
            int orderNumber, JsonArray answers) {
        mId = id;
        mQuestion = question;
        mDescription = description;
        mMedia = media;
        mMediaType = mediaType;
        mOrderNumber = orderNumber;
        mAnswers = answers;
    }

    /**
     * Each call repeats the conversion with a new Gson instance, so repeated calls repeat the work.
     * Elements are requested as AnswerImpl because Answer is an interface.
     */
    @Override
    public List<Answer> getAnswers() {
        // The answers are kept as raw JSON and deserialized on demand
        Type answersType = new TypeToken<List<AnswerImpl>>() {
        }.getType();
        return new Gson().fromJson(mAnswers, answersType);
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
