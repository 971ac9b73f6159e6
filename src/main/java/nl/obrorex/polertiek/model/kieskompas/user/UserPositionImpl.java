package nl.obrorex.polertiek.model.kieskompas.user;

import com.google.a.a.c_2;

public class UserPositionImpl implements UserPosition {

    @c_2(a = "x_pos")
    private final double mXPos;

    @c_2(a = "y_pos")
    private final double mYPos;

    @c_2(a = "calculated_on")
    private final String mCalculatedOn;

    @c_2(a = "shared_on")
    private final String mSharedOn;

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
