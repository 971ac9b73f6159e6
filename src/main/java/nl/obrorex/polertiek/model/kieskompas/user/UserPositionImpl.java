/*
 * Immutable UserPosition that Gson fills from the keys x_pos, y_pos, calculated_on and shared_on,
 * or that is built directly through the constructor.
 */
package nl.obrorex.polertiek.model.kieskompas.user;

import com.google.gson.annotations.SerializedName;

public class UserPositionImpl implements UserPosition {

    @SerializedName("x_pos")
    private final double mXPos;

    @SerializedName("y_pos")
    private final double mYPos;

    @SerializedName("calculated_on")
    private final String mCalculatedOn;

    @SerializedName("shared_on")
    private final String mSharedOn;

    /**
     * Only used for direct construction; Gson does not call this constructor when parsing, so
     * checks added here would not apply to parsed positions.
     */
    public UserPositionImpl(double xPos, double yPos, String calculatedOn, String sharedOn) {
        this.mXPos = xPos;
        this.mYPos = yPos;
        this.mCalculatedOn = calculatedOn;
        this.mSharedOn = sharedOn;
    }

    @Override
    public String getCalculatedOn() {
        return mCalculatedOn;
    }

    @Override
    public String getSharedOn() {
        return mSharedOn;
    }

    @Override
    public double getXPos() {
        return mXPos;
    }

    @Override
    public double getYPos() {
        return mYPos;
    }
}
