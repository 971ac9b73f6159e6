package nl.obrorex.polertiek.activities.components;

public interface ProgressDialogController {

    /**
     * Hides the progress dialog, fading it out while it is showing.
     */
    void hide();

    /**
     * Hides the progress dialog after the given delay.
     *
     * @param delayMs
     *         the delay, in millis, before the progress dialog is hidden.
     */
    void hideDelayed(long delayMs);

    /**
     * Stays true during the fade-out until the root view becomes GONE.
     */
    boolean isShowing();

    /**
     * @param textId
     *         the string resource shown in the progress dialog
     */
    void show(int textId);
}
