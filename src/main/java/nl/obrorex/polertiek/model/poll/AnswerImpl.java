package nl.obrorex.polertiek.model.poll;

import com.google.a.a.c_2;

/**
 * All fields are final and set once in the constructor, so an instance never changes after it is
 * built.
 */
public class AnswerImpl implements Answer {

    /**
     * Each annotation carries its own name string, so renaming a Java field leaves that string
     * unchanged.
     */
    @c_2(a = "id")
    private final int mId;
    @c_2(a = "description")
    private final String mDescription;
    @c_2(a = "orderNumber")
    private final int mOrderNumber;
    @c_2(a = "total")
    private final int mTotal;
    @c_2(a = "totalPercent")
    private final float mTotalPercent;
    @c_2(a = "userVote")
    private final boolean mUserVote;

    /**
     * Values are stored as given, with no check that total and totalPercent agree.
     */
    public AnswerImpl(int id, String description, int orderNumber, int total, float totalPercent, boolean userVote) {
        mId = id;
        mDescription = description;
        mOrderNumber = orderNumber;
        mTotal = total;
        mTotalPercent = totalPercent;
        mUserVote = userVote;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public int getOrderNumber() {
        return mOrderNumber;
    }

    @Override
    public int getTotal() {
        return mTotal;
    }

    @Override
    public float getTotalPercent() {
        return mTotalPercent;
    }

    @Override
    public boolean isUserVote() {
        return mUserVote;
    }
}
