package nl.obrorex.polertiek.model.kieskompas.statements;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Scalar fields are returned as stored. Only the answer type is kept in JsonElement form, and it is
 * converted each time it is read.
 */
public class StatementImpl implements Statement {

    @SerializedName("id")
    private int mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("statement")
    private String mStatement;

    @SerializedName("answer_type")
    private JsonElement mAnswerType;

    @SerializedName("axis")
    private String mAxis;

    @SerializedName("inverse")
    private boolean mInverse;

    @SerializedName("order")
    private int mOrder;

    @SerializedName("explanation")
    private String mExplanation;

    @SerializedName("use_in_calculation")
    private boolean mUseInCalculation;

    @SerializedName("metadata_type")
    private String mMetaDataType;

    @SerializedName("metadata_url")
    private String mMetaDataUrl;

    /**
     * The answer type is passed in JsonElement form, not as a StatementAnswerType. It must have the layout
     * that StatementAnswerTypeImpl reads.
     */
    public StatementImpl(int id, String name, String statement, JsonElement answerType, String axis, boolean inverse,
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
        // Each call converts the answer type anew with a fresh Gson and TypeToken. Code that reads it
        // repeatedly should keep the returned object instead of calling this again. Every
        // getAnswerN on that object converts again too.
        Type answerType = new TypeToken<StatementAnswerTypeImpl>() {}.getType();

        return new Gson().fromJson(mAnswerType, answerType);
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
