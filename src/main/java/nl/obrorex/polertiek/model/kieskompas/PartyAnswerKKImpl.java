package nl.obrorex.polertiek.model.kieskompas;

import com.google.a.a.c_2;
import com.google.a.c.a_2;
import com.google.a.e;
import com.google.a.j;

import java.lang.reflect.Type;

/**
 * PartyAnswerKK is the json object around the answer, coming as the response from kieskompas party question.
 * Using {@link AnswerKKImpl} answer with different types can be recognized and converted to easily use.
 */
public class PartyAnswerKKImpl implements PartyAnswerKK {
    /**
     * Kept in its raw form and only turned into an AnswerKK inside getAnswer.
     */
    @c_2(a = "answer")
    private j mAnswer;
    @c_2(a = "statement")
    private int mStatement;

    public PartyAnswerKKImpl(j answer, int statement) {
        mAnswer = answer;
        mStatement = statement;
    }

    /**
     * Fresh helper objects are created on every call. Callers reading the answer repeatedly should
     * keep the result.
     */
    public AnswerKK getAnswer() {
        Type type = new a_2<AnswerKKImpl>() {
        }.getType();
        return new e().a(mAnswer, type);
    }

    public int getStatement() {
        return mStatement;
    }
}
