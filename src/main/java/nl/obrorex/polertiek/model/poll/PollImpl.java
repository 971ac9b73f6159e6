package nl.obrorex.polertiek.model.poll;

import com.google.a.a.c_2;
import com.google.a.c.a_2;
import com.google.a.e;
import com.google.a.g;

import java.lang.reflect.Type;
import java.util.List;

@SuppressWarnings("unused")
public class PollImpl implements Poll {
    @c_2(a = "id")
    private int mId;
    @c_2(a = "enabled")
    private boolean mEnabled;
    @c_2(a = "title")
    private String mTitle;
    @c_2(a = "description")
    private String mDescription;
    @c_2(a = "participated")
    private boolean mParticipated;
    /**
     * Questions stay in this field's own type until getQuestions is called.
     */
    @c_2(a = "questions")
    private g mQuestions;
    @c_2(a = "started")
    private final boolean mStarted;
    @c_2(a = "finished")
    private final boolean mFinished;


    /**
     * Every field is assigned only here. None is reassigned later, although only started and
     * finished are final.
     */
    public PollImpl(int id, boolean enabled, String title, String description, boolean participated,
            g questions, boolean started, boolean finished) {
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
     * Each call repeats the conversion with a new e instance, so nothing is cached between calls.
     * An anonymous subclass is used because a class literal cannot express List<QuestionImpl>. The
     * subclass keeps the type argument. Elements are requested as QuestionImpl because Question is
     * an interface.
     */
    @Override
    public List<Question> getQuestions() {
        // The questions are kept as raw JSON and deserialized on demand
        Type questionsType = new a_2<List<QuestionImpl>>() {
        }.getType();
        return new e().a(mQuestions, questionsType);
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
