package nl.obrorex.polertiek.model.kieskompas.statements;

import com.google.a.a.c_2;
import com.google.a.c.a_2;
import com.google.a.e;
import com.google.a.j;

import java.lang.reflect.Type;

/**
 * Answers are held as j values and are turned into StatementAnswerImpl only when a getter is
 * called.
 */
public class StatementAnswerTypeImpl implements StatementAnswerType {

    @c_2(a = "id")
    private int mId;

    @c_2(a = "name")
    private String mName;

    @c_2(a = "answer_1")
    private j mAnswer1;

    @c_2(a = "answer_2")
    private j mAnswer2;

    @c_2(a = "answer_3")
    private j mAnswer3;

    @c_2(a = "answer_4")
    private j mAnswer4;

    @c_2(a = "answer_5")
    private j mAnswer5;

    @c_2(a = "answer_6")
    private j mAnswer6;

    public StatementAnswerTypeImpl(int id, String name, j answer1, j answer2, j answer3, j answer4,
                                   j answer5, j answer6) {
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
        // Every call creates a fresh anonymous a_2 subclass and a new e, and nothing is cached, so
        // repeated calls repeat the full conversion. getAnswer2 to getAnswer6 work the same way,
        // each reading its own slot.
        Type answerType = new a_2<StatementAnswerImpl>() {}.getType();

        return new e().a(mAnswer1, answerType);
    }

    @Override
    public StatementAnswer getAnswer2() {
        Type answerType = new a_2<StatementAnswerImpl>() {}.getType();

        return new e().a(mAnswer2, answerType);
    }

    @Override
    public StatementAnswer getAnswer3() {
        Type answerType = new a_2<StatementAnswerImpl>() {}.getType();

        return new e().a(mAnswer3, answerType);
    }

    @Override
    public StatementAnswer getAnswer4() {
        Type answerType = new a_2<StatementAnswerImpl>() {}.getType();

        return new e().a(mAnswer4, answerType);
    }

    @Override
    public StatementAnswer getAnswer5() {
        Type answerType = new a_2<StatementAnswerImpl>() {}.getType();

        return new e().a(mAnswer5, answerType);
    }

    @Override
    public StatementAnswer getAnswer6() {
        Type answerType = new a_2<StatementAnswerImpl>() {}.getType();

        return new e().a(mAnswer6, answerType);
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
