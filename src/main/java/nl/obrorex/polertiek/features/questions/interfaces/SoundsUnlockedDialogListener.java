package nl.obrorex.polertiek.features.questions.interfaces;

/**
 * Called when the dialog's button is pressed, with the number of sounds unlocked.
 */
public interface SoundsUnlockedDialogListener {
    void onButtonClick(int rewardAmount);
}
