package nl.obrorex.polertiek.activities.components;

/**
 * Chooses the first screen at startup; a null URL selects the default screen.
 */
public interface FragmentInitializer {

    /**
     * Decides which fragment should be pushed to the FragmentController, and does so.
     *
     * @param pushNotificationVideoUrl
     *         the url of the video specified in the push that the user clicked causing the app to start
     */
    void setInitialFragment(String pushNotificationVideoUrl);
}
