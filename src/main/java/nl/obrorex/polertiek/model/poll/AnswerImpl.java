/*
 * Immutable holder for one answer of a poll question. It is filled either by its constructor or by
 * Gson, which matches each field to the JSON key named in its @SerializedName annotation.
 */
package nl.obrorex.polertiek.model.poll;

import com.google.gson.annotations.SerializedName;

public class AnswerImpl implements Answer {

    @SerializedName("id")
    private final int mId;
    @SerializedName("description")
    private final String mDescription;
    @SerializedName("orderNumber")
    private final int mOrderNumber;
    @SerializedName("total")
    private final int mTotal;
    @SerializedName("totalPercent")
    private final float mTotalPercent;
    @SerializedName("userVote")
    private final boolean mUserVote;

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
