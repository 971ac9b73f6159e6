package nl.obrorex.polertiek.model.kieskompas;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * PartyAnswerKK is the json object around the answer, coming as the response from kieskompas party question.
 * Using {@link AnswerKKImpl} answer with different types can be recognized and converted to easily use.
 */
public class PartyAnswerKKImpl implements PartyAnswerKK {
    /**
     * Kept in its raw form and only turned into an AnswerKK inside getAnswer.
     */
    @SerializedName("answer")
    private JsonElement mAnswer;
    @SerializedName("statement")
    private int mStatement;

    public PartyAnswerKKImpl(JsonElement answer, int statement) {
        mAnswer = answer;
        mStatement = statement;
    }

    /**
     * Fresh helper objects are created on every call. Callers reading the answer repeatedly should
     * keep the result.
     */
    public AnswerKK getAnswer() {
        Type type = new TypeToken<AnswerKKImpl>() {
        }.getType();
        return new Gson().fromJson(mAnswer, type);
    }

    public int getStatement() {
        return mStatement;
    }
}
