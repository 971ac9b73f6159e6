/*
 * Holds one answer option that Gson fills from a JSON object with the keys text_content, value and
 * is_skip, and exposes it read-only through AnswerKK.
 */
package nl.obrorex.polertiek.model.kieskompas;

import com.google.gson.annotations.SerializedName;

/**
 * AnswerKK is JSON object (text_content, value and is_skip).
 */
public class AnswerKKImpl implements AnswerKK {

    @SerializedName("text_content")
    private String mTextContent;

    @SerializedName("value")
    private int mValue;

    @SerializedName("is_skip")
    private boolean mIsSkip;

    /**
     * Values are stored without checks, so a null text stays null.
     */
    public AnswerKKImpl(String textContent, int value, boolean isSkip) {
        mTextContent = textContent;
        mValue = value;
        mIsSkip = isSkip;
    }

    public String getTextContent() {
        return mTextContent;
    }

    public int getValue() {
        return mValue;
    }

    public boolean isSkip() {
        return mIsSkip;
    }
}
