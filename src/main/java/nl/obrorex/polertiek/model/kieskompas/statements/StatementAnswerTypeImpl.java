/*
 * Backs StatementAnswerType with the JSON keys id, name and answer_1 to answer_6, which Gson fills
 * when a StatementImpl converts its answer_type element. Id and name are returned as stored. Each
 * answer slot stays a raw JsonElement until its getter converts it into a StatementAnswerImpl.
 * Because the conversion happens at read time, a malformed answer object raises a Gson exception
 * from that getter, not when the statement list is parsed.
 */
package nl.obrorex.polertiek.model.kieskompas.statements;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Answers are held as JsonElement values and are turned into StatementAnswerImpl only when a getter is
 * called.
 */
public class StatementAnswerTypeImpl implements StatementAnswerType {

    @SerializedName("id")
    private int mId;

    @SerializedName("name")
    private String mName;

    /**
     * Kept as a JsonElement so that the nested object is only parsed when getAnswer1 is called. A
     * missing answer_1 key leaves this null.
     */
    @SerializedName("answer_1")
    private JsonElement mAnswer1;

    @SerializedName("answer_2")
    private JsonElement mAnswer2;

    @SerializedName("answer_3")
    private JsonElement mAnswer3;

    @SerializedName("answer_4")
    private JsonElement mAnswer4;

    @SerializedName("answer_5")
    private JsonElement mAnswer5;

    @SerializedName("answer_6")
    private JsonElement mAnswer6;

    /**
     * Each answer element should be an object with the keys StatementAnswerImpl maps. Nothing
     * checks this until the matching getter runs.
     */
    public StatementAnswerTypeImpl(int id, String name, JsonElement answer1, JsonElement answer2, JsonElement answer3, JsonElement answer4,
                                   JsonElement answer5, JsonElement answer6) {
        mId = id;
        mName = name;
        mAnswer1 = answer1;
        mAnswer2 = answer2;
        mAnswer3 = answer3;
        mAnswer4 = answer4;
        mAnswer5 = answer5;
        mAnswer6 = answer6;
    }

    @Override
    public StatementAnswer getAnswer1() {
        // Every call creates a fresh anonymous TypeToken subclass and a new Gson, and nothing is cached, so
        // repeated calls repeat the full conversion. getAnswer2 to getAnswer6 work the same way,
        // each reading its own slot.
        Type answerType = new TypeToken<StatementAnswerImpl>() {}.getType();

        // Gson returns null for a null element, so a missing slot gives a null answer rather than
        // an exception, and callers must check for it.
        return new Gson().fromJson(mAnswer1, answerType);
    }

    @Override
    public StatementAnswer getAnswer2() {
        Type answerType = new TypeToken<StatementAnswerImpl>() {}.getType();

        return new Gson().fromJson(mAnswer2, answerType);
    }

    @Override
    public StatementAnswer getAnswer3() {
        Type answerType = new TypeToken<StatementAnswerImpl>() {}.getType();

        return new Gson().fromJson(mAnswer3, answerType);
    }

    @Override
    public StatementAnswer getAnswer4() {
        Type answerType = new TypeToken<StatementAnswerImpl>() {}.getType();

        return new Gson().fromJson(mAnswer4, answerType);
    }

    @Override
    public StatementAnswer getAnswer5() {
        Type answerType = new TypeToken<StatementAnswerImpl>() {}.getType();

        return new Gson().fromJson(mAnswer5, answerType);
    }

    @Override
    public StatementAnswer getAnswer6() {
        Type answerType = new TypeToken<StatementAnswerImpl>() {}.getType();

        return new Gson().fromJson(mAnswer6, answerType);
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public String getName() {
        return mName;
    }

}
