/*
 * Keeps the geometry in a private SharedPreferences file through PersistanceUtils, storing each
 * Point or Rect as separate int entries, one per axis or edge. Each point and area setter logs the
 * value, writes the parts, then stores true under the bare prefix key as a marker. The matching
 * getter checks that marker with isPersisting, reads each part with -1 as the default, and returns
 * null if any part comes back -1. All parties share one marker, so for party coordinates the
 * per-party -1 test does the real filtering.
 */
package nl.obrorex.polertiek.model.landscape;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import nl.obrorex.polertiek.ApplicationContext;
import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.model.kieskompas.party.PartyAgrScores;
import nl.obrorex.polertiek.utils.PersistanceUtils;

public class CoordinatesStorageImpl implements CoordinatesStorage {
    /**
     * Stored under this exact key with no marker, so getPartySize can only signal an unset size
     * through its -1 default.
     */
    public static final String KEY_PARTY_SIZE_UNSCALED = "key_party_size";
    /**
     * Per-party keys append the party string, e.g. key_party_x_ plus P for party P; the bare
     * prefix is also the marker shared by every party.
     */
    public static final String KEY_PREFIX_PARTY_COORDINATE_X = "key_party_x_";
    public static final String KEY_PREFIX_PARTY_COORDINATE_Y = "key_party_y_";
    /**
     * Area parts use this prefix plus left, top, right or bottom, as in key_shooting_area_left;
     * the bare prefix is the marker.
     */
    public static final String KEY_PREFIX_SHOOTING_AREA = "key_shooting_area_";
    public static final String KEY_PREFIX_SHOOTING_POINT = "key_shooting_point_";
    public static final String KEY_PREFIX_TARGET_AREA = "key_target_area_";
    public static final String TAG = "CoordinatesStorage";
    private final SharedPreferences mPreferences;

    public CoordinatesStorageImpl() {
        Context context = ApplicationContext.get();
        // The file name comes from a string resource.
        mPreferences = context.getSharedPreferences(context.getString(R.string.coordinates_storage_name), Context.MODE_PRIVATE);
    }

    @Override
    public void clearAll() {
    }

    @Override
    public Point getPartyCoordinate(PartyAgrScores score) {
        String party = score.getParty();
        Point result = null;
        // Needs both the shared party marker and a non-empty party name; a null or empty name
        // returns null without reading.
        if (PersistanceUtils.isPersisting(mPreferences, "key_party_x_") && !TextUtils.isEmpty(party)) {
            int x = PersistanceUtils.retrieveRememberedValue(mPreferences, "key_party_x_" + party, -1);
            int y = PersistanceUtils.retrieveRememberedValue(mPreferences, "key_party_y_" + party, -1);
            // Example: with key_party_x_P stored as 120 and key_party_y_P missing, y reads as -1
            // and the method returns null; a stored -1 on either axis gives the same result.
            if (x != -1 && y != -1) {
                result = new Point(x, y);
                return result;
            }
        }
        return result;
    }

    @Override
    public int getPartySize() {
        return PersistanceUtils.retrieveRememberedValue(mPreferences, "key_party_size", -1);
    }

    @Override
    public Rect getShootingArea() {
        // Without the marker the edge keys are not read at all.
        if (PersistanceUtils.isPersisting(mPreferences, "key_shooting_area_")) {
            int left = PersistanceUtils.retrieveRememberedValue(mPreferences, "key_shooting_area_left", -1);
            int top = PersistanceUtils.retrieveRememberedValue(mPreferences, "key_shooting_area_top", -1);
            int right = PersistanceUtils.retrieveRememberedValue(mPreferences, "key_shooting_area_right", -1);
            int bottom = PersistanceUtils.retrieveRememberedValue(mPreferences, "key_shooting_area_bottom", -1);
            // Any edge equal to -1, whether missing or stored as -1, makes the whole area null
            // rather than a partial Rect.
            if (!(left == -1 || top == -1 || right == -1 || bottom == -1)) {
                return new Rect(left, top, right, bottom);
            }
        }
        return null;
    }

    @Override
    public Point getShootingPoint() {
        if (PersistanceUtils.isPersisting(mPreferences, "key_shooting_point_")) {
            int x = PersistanceUtils.retrieveRememberedValue(mPreferences, "key_shooting_point_x", -1);
            int y = PersistanceUtils.retrieveRememberedValue(mPreferences, "key_shooting_point_y", -1);
            if (!(x == -1 || y == -1)) {
                return new Point(x, y);
            }
        }
        return null;
    }

    @Override
    public Rect getTargetArea() {
        if (PersistanceUtils.isPersisting(mPreferences, "key_target_area_")) {
            int left = PersistanceUtils.retrieveRememberedValue(mPreferences, "key_target_area_left", -1);
            int top = PersistanceUtils.retrieveRememberedValue(mPreferences, "key_target_area_top", -1);
            int right = PersistanceUtils.retrieveRememberedValue(mPreferences, "key_target_area_right", -1);
            int bottom = PersistanceUtils.retrieveRememberedValue(mPreferences, "key_target_area_bottom", -1);
            if (!(left == -1 || top == -1 || right == -1 || bottom == -1)) {
                return new Rect(left, top, right, bottom);
            }
        }
        return null;
    }

    @Override
    public boolean isStorageAvailable() {
        // True once any one of the four markers is present, even if the other groups were never
        // stored; the party size key is not considered.
        return PersistanceUtils.isPersisting(this.mPreferences, "key_shooting_point_") || PersistanceUtils.isPersisting(this.mPreferences, "key_target_area_") || PersistanceUtils.isPersisting(this.mPreferences, "key_shooting_area_") || PersistanceUtils.isPersisting(this.mPreferences, "key_party_x_");
    }

    @Override
    public void setPartyCoordinate(PartyAgrScores score, Point partyCoordinate) {
        String party = score.getParty();
        // A null or empty party name or a null point makes the call a no-op, so the shared party
        // marker is only set when a coordinate is actually written.
        if (!TextUtils.isEmpty(party) && partyCoordinate != null) {
            Log.i(TAG, "setPartyCoordinate - " + party + ": " + partyCoordinate);
            PersistanceUtils.rememberValueBy(this.mPreferences, "key_party_x_" + party, partyCoordinate.x);
            PersistanceUtils.rememberValueBy(this.mPreferences, "key_party_y_" + party, partyCoordinate.y);
            // Sets the marker shared by all parties, which getPartyCoordinate checks before
            // reading any party.
            PersistanceUtils.rememberValueBy(this.mPreferences, "key_party_x_", true);
        }
    }

    @Override
    public void setPartySize(int size) {
        Log.i(TAG, "setPartySize: " + size);
        // Stored unconditionally, so storing -1 makes the size read back as unset.
        PersistanceUtils.rememberValueBy(this.mPreferences, "key_party_size", size);
    }

    @Override
    public void setShootingArea(Rect shootingArea) {
        // shootingArea must be non-null: the log accepts null, but the edge reads below would
        // throw a NullPointerException.
        Log.i(TAG, "setShootingArea: " + shootingArea);
        PersistanceUtils.rememberValueBy(this.mPreferences, "key_shooting_area_left", shootingArea.left);
        PersistanceUtils.rememberValueBy(this.mPreferences, "key_shooting_area_top", shootingArea.top);
        PersistanceUtils.rememberValueBy(this.mPreferences, "key_shooting_area_right", shootingArea.right);
        PersistanceUtils.rememberValueBy(this.mPreferences, "key_shooting_area_bottom", shootingArea.bottom);
        // The marker comes after the four edges; getShootingArea ignores the edges until it is
        // set.
        PersistanceUtils.rememberValueBy(this.mPreferences, "key_shooting_area_", true);
    }

    @Override
    public void setShootingPoint(Point shootingPoint) {
        Log.i(TAG, "setShootingPoint: " + shootingPoint);
        PersistanceUtils.rememberValueBy(this.mPreferences, "key_shooting_point_x", shootingPoint.x);
        PersistanceUtils.rememberValueBy(this.mPreferences, "key_shooting_point_y", shootingPoint.y);
        PersistanceUtils.rememberValueBy(this.mPreferences, "key_shooting_point_", true);
    }

    @Override
    public void setTargetArea(Rect targetArea) {
        Log.i(TAG, "setTargetArea: " + targetArea);
        // Same layout as setShootingArea: four edge keys, then the marker; targetArea must be
        // non-null.
        PersistanceUtils.rememberValueBy(this.mPreferences, "key_target_area_left", targetArea.left);
        PersistanceUtils.rememberValueBy(this.mPreferences, "key_target_area_top", targetArea.top);
        PersistanceUtils.rememberValueBy(this.mPreferences, "key_target_area_right", targetArea.right);
        PersistanceUtils.rememberValueBy(this.mPreferences, "key_target_area_bottom", targetArea.bottom);
        PersistanceUtils.rememberValueBy(this.mPreferences, "key_target_area_", true);
    }
}
