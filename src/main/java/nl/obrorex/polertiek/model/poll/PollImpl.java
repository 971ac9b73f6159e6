package nl.obrorex.polertiek.model.poll;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.lang.reflect.Type;
import java.util.List;

@SuppressWarnings("unused")
public class PollImpl implements Poll {
    @SerializedName("id")
    private int mId;
    @SerializedName("enabled")
    private boolean mEnabled;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("participated")
    private boolean mParticipated;
    /**
     * Questions stay in this field's own type until getQuestions is called.
     */
    @SerializedName("questions")
    private JsonArray mQuestions;
    @SerializedName("started")
    private final boolean mStarted;
    @SerializedName("finished")
    private final boolean mFinished;


    /**
     * Every field is assigned only here. None is reassigned later, although only started and
     * finished are final.
     */
    public PollImpl(int id, boolean enabled, String title, String description, boolean participated,
            JsonArray questions, boolean started, boolean finished) {
        mId = id;
        mEnabled = enabled;
        mTitle = title;
        mDescription = description;
        mParticipated = participated;
        mQuestions = questions;
        mStarted = started;
        mFinished = finished;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    @Override
    public int getId() {
        return mId;
    }

    /**
     * Each call repeats the conversion with a new Gson instance, so nothing is cached between calls.
     * An anonymous subclass is used because a class literal cannot express List<QuestionImpl>. The
     * subclass keeps the type argument. Elements are requested as QuestionImpl because Question is
     * an interface.
     */
    @Override
    public List<Question> getQuestions() {
        // The questions are kept as raw JSON and deserialized on demand
        Type questionsType = new TypeToken<List<QuestionImpl>>() {
        }.getType();
        return new Gson().fromJson(mQuestions, questionsType);
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public boolean isFinished() {
        return mFinished;
    }

    @Override
    public boolean isParticipated() {
        return mParticipated;
    }

    @Override
    public boolean isStarted() {
        return mStarted;
    }
}
