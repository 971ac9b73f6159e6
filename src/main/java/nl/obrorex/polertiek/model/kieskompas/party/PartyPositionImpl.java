/*
 * Immutable holder that Gson fills from the keys short_name and positions, keeping the positions
 * as a raw JsonArray until they are asked for.
 */
package nl.obrorex.polertiek.model.kieskompas.party;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.lang.reflect.Type;
import java.util.List;

import nl.obrorex.polertiek.model.kieskompas.user.UserPosition;
import nl.obrorex.polertiek.model.kieskompas.user.UserPositionImpl;

public class PartyPositionImpl implements PartyPosition {

    @SerializedName("short_name")
    private final String mShortName;

    @SerializedName("positions")
    private final JsonArray mPositions;

    public PartyPositionImpl(String shortName, JsonArray mPositions) {
        this.mShortName = shortName;
        this.mPositions = mPositions;
    }

    @Override
    public List<UserPosition> getPositions() {
        // Converts the raw array into UserPositionImpl objects on every call and returns a new
        // list each time, or null when positions was absent.
        Type collectionType = new TypeToken<List<UserPositionImpl>>() {
        }.getType();

        return new Gson().fromJson(mPositions, collectionType);
    }

    @Override
    public String getShortName() {
        return mShortName;
    }
}
