package nl.obrorex.polertiek.model.kieskompas.statements;

import com.google.a.a.c_2;
import com.google.a.c.a_2;
import com.google.a.e;
import com.google.a.j;

import java.lang.reflect.Type;

/**
 * Scalar fields are returned as stored. Only the answer type is kept in j form, and it is
 * converted each time it is read.
 */
public class StatementImpl implements Statement {

    @c_2(a = "id")
    private int mId;

    @c_2(a = "name")
    private String mName;

    @c_2(a = "statement")
    private String mStatement;

    @c_2(a = "answer_type")
    private j mAnswerType;

    @c_2(a = "axis")
    private String mAxis;

    @c_2(a = "inverse")
    private boolean mInverse;

    @c_2(a = "order")
    private int mOrder;

    @c_2(a = "explanation")
    private String mExplanation;

    @c_2(a = "use_in_calculation")
    private boolean mUseInCalculation;

    @c_2(a = "metadata_type")
    private String mMetaDataType;

    @c_2(a = "metadata_url")
    private String mMetaDataUrl;

    /**
     * The answer type is passed in j form, not as a StatementAnswerType. It must have the layout
     * that StatementAnswerTypeImpl reads.
     */
    public StatementImpl(int id, String name, String statement, j answerType, String axis, boolean inverse,
                         int order, String explanation, boolean useInCalculation, String metaDataType,
                         String metaDataUrl) {
        mId = id;
        mName = name;
        mStatement = statement;
        mAnswerType = answerType;
        mAxis = axis;
        mInverse = inverse;
        mOrder = order;
        mExplanation = explanation;
        mUseInCalculation = useInCalculation;
        mMetaDataType = metaDataType;
        mMetaDataUrl = metaDataUrl;
    }

    @Override
    public String getAxis() {
        return mAxis;
    }

    @Override
    public String getExplanation() {
        return mExplanation;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public String getMetaDataType() {
        return mMetaDataType;
    }

    @Override
    public String getMetaDataUrl() {
        return mMetaDataUrl;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public int getOrder() {
        return mOrder;
    }

    @Override
    public String getStatement() {
        return mStatement;
    }

    @Override
    public StatementAnswerType getStatementAnswerType() {
        // Each call converts the answer type anew with a fresh e and a_2. Code that reads it
        // repeatedly should keep the returned object instead of calling this again. Every
        // getAnswerN on that object converts again too.
        Type answerType = new a_2<StatementAnswerTypeImpl>() {}.getType();

        return new e().a(mAnswerType, answerType);
    }

    @Override
    public boolean isInverse() {
        return mInverse;
    }

    @Override
    public boolean isUseInCalculation() {
        return mUseInCalculation;
    }

}
