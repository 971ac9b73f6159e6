/*
 * Immutable holder for one party's agreement and disagreement scores, which Gson fills from the
 * keys agreement, disagreement and party; the getters return the stored values unchanged.
 */
package nl.obrorex.polertiek.model.kieskompas.party;

import com.google.gson.annotations.SerializedName;

public class PartyAgrScoresImpl implements PartyAgrScores {

    //partij agreement score
    @SerializedName("agreement")
    private final int mAgreement;

    //partij disprescore
    @SerializedName("disagreement")
    private final int mDisagreement;

    //partij naam
    @SerializedName("party")
    private final String mParty;


    /**
     * Gson does not call this constructor when parsing, so a missing JSON key leaves its field at
     * 0 or null.
     */
    public PartyAgrScoresImpl(int agreement, int disagreement, String party) {
        this.mAgreement = agreement;
        this.mDisagreement = disagreement;
        this.mParty = party;
    }


    @Override
    public int getAgreement() {
        return mAgreement;
    }

    @Override
    public int getDisagreement() {
        return mDisagreement;
    }

    @Override
    public String getParty() {
        return mParty;
    }
}
