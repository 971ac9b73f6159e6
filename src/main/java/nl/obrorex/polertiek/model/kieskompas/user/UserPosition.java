/*
 * Read-only user position: x and y coordinates plus calculated-on and shared-on strings.
 */
package nl.obrorex.polertiek.model.kieskompas.user;

public interface UserPosition {

    String getCalculatedOn();

    String getSharedOn();

    double getXPos();

    double getYPos();

}
