package nl.obrorex.polertiek.model.kieskompas.party;

import com.google.a.a.c_2;
import com.google.a.c.a_2;
import com.google.a.e;
import com.google.a.g;

import java.lang.reflect.Type;
import java.util.List;

import nl.obrorex.polertiek.model.kieskompas.user.UserPosition;
import nl.obrorex.polertiek.model.kieskompas.user.UserPositionImpl;

public class PartyPositionImpl implements PartyPosition {

    @c_2(a = "short_name")
    private final String mShortName;

    @c_2(a = "positions")
    private final g mPositions;

    /**
     * The constructor parameter shares the field's name, so this. is needed to assign the field.
     */
    public PartyPositionImpl(String shortName, g mPositions) {
        this.mShortName = shortName;
        this.mPositions = mPositions;
    }

    @Override
    public List<UserPosition> getPositions() {
        // The concrete UserPositionImpl is the element type because UserPosition is an interface.
        // The result is exposed as List<UserPosition>.
        Type collectionType = new a_2<List<UserPositionImpl>>() {
        }.getType();

        // Converted on every call and not cached.
        return (List<UserPosition>) new e().a(mPositions, collectionType);
    }

    @Override
    public String getShortName() {
        return mShortName;
    }
}
