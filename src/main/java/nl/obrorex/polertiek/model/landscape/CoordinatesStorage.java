/*
 * Declares storage for 2D geometry: one coordinate per party, a shared party size, and a shooting
 * point plus shooting and target rectangles, with a getter for each setter, a bulk clear and an
 * availability check.
 */
package nl.obrorex.polertiek.model.landscape;

import android.graphics.Point;
import android.graphics.Rect;

import nl.obrorex.polertiek.model.kieskompas.party.PartyAgrScores;

public interface CoordinatesStorage {
    void clearAll();

    Point getPartyCoordinate(PartyAgrScores score);

    int getPartySize();

    Rect getShootingArea();

    Point getShootingPoint();

    Rect getTargetArea();

    boolean isStorageAvailable();

    void setPartyCoordinate(PartyAgrScores score, Point partyCoordinate);

    void setPartySize(int size);

    void setShootingArea(Rect shootingArea);

    void setShootingPoint(Point shootingPoint);

    void setTargetArea(Rect targetArea);
}
