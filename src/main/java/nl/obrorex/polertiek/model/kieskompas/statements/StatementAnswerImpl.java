/*
 * Holds one answer option, either set by the constructor or filled by Gson from the JSON keys id,
 * text_content, value and is_skip. Every getter returns its stored field unchanged.
 */
package nl.obrorex.polertiek.model.kieskompas.statements;

import com.google.gson.annotations.SerializedName;

public class StatementAnswerImpl implements StatementAnswer {

    @SerializedName("id")
    private int mId;

    @SerializedName("text_content")
    private String mTextContent;

    @SerializedName("value")
    private int mValue;

    /**
     * Gson leaves a missing key at the Java default here: false, 0 for the ints, null for the
     * text.
     */
    @SerializedName("is_skip")
    private boolean mIsSkip;

    public StatementAnswerImpl(int id, String textContent, int value, boolean isSkip) {
        mId = id;
        mTextContent = textContent;
        mValue = value;
        mIsSkip = isSkip;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public String getTextContent() {
        return mTextContent;
    }

    @Override
    public int getValue() {
        return mValue;
    }

    @Override
    public boolean isSkip() {
        return mIsSkip;
    }

}
