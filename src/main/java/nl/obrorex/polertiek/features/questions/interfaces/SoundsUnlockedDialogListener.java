package nl.obrorex.polertiek.features.questions.interfaces;

/**
 * Called when the dialog's button is pressed, with a fragment number.
 */
public interface SoundsUnlockedDialogListener {
    void onButtonClick(int numberFragment);
}
