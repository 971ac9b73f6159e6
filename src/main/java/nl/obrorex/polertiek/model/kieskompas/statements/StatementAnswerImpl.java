package nl.obrorex.polertiek.model.kieskompas.statements;

import com.google.a.a.c_2;

public class StatementAnswerImpl implements StatementAnswer {

    @c_2(a = "id")
    private int mId;

    @c_2(a = "text_content")
    private String mTextContent;

    @c_2(a = "value")
    private int mValue;

    @c_2(a = "is_skip")
    private boolean mIsSkip;

    /**
     * Plain value holder. All four fields are set here, and no method in this class changes them
     * afterwards.
     */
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
