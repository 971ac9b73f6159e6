/*
 * Immutable holder that Gson fills from the JSON keys distance and party; a missing distance reads
 * as 0.0 and a missing party as null.
 */
package nl.obrorex.polertiek.model.kieskompas.party;

import com.google.gson.annotations.SerializedName;

public class PartyDistanceImpl implements PartyDistance {

    @SerializedName("distance")
    private final double mDistance;

    @SerializedName("party")
    private final String mParty;

    public PartyDistanceImpl(double distance, String party) {
        this.mDistance = distance;
        this.mParty = party;
    }

    @Override
    public double getDistance() {
        return mDistance;
    }

    @Override
    public String getParty() {
        return mParty;
    }
}
