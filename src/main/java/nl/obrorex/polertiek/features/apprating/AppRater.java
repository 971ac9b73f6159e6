/*
 * Decides when to ask the user to rate the app, and records the answer in a private preferences
 * file. appStarted counts launches, and checkShouldDisplayRateDialog shows the dialog once that
 * count reaches five and the stored timestamp is more than the cool-off period old. showRateDialog
 * turns the user's choice into either a permanent opt-out or a fresh timestamp. All three share
 * the keys "app_start", "date" and "dont_show_again" in the file named by PREF_NAME, so the count
 * only grows if appStarted is called on launch.
 */
package nl.obrorex.polertiek.features.apprating;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import nl.obrorex.polertiek.ApplicationContext;
import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.utils.Observers;
import nl.obrorex.polertiek.views.RxAlertDialog;

public final class AppRater {
    /**
     * Public so other code can open the same preferences file; renaming it leaves the stored
     * count, date and opt-out flag behind in the old file.
     */
    public static final String PREF_NAME = "app_rater_prefs";
    private static final long COOLOFF_TIME = 172800000L; //2 days in milliseconds
    private static final int NUM_OF_APP_STARTS = 5;

    private AppRater() {
    }

    public static void appStarted() {

        SharedPreferences prefs = ApplicationContext.get().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Once the user has rated the app or chosen never, counting stops and the stored count
        // keeps its last value.
        if (!prefs.getBoolean("dont_show_again", false)) {
            int appStarts = prefs.getInt("app_start", 0);
            // A missing key reads as 0, so the first launch stores 1 and the fifth stores 5, the
            // first count that qualifies.
            appStarts++;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("app_start", appStarts);
            editor.apply();
        }
    }

    public static void checkShouldDisplayRateDialog(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(AppRater.PREF_NAME, Context.MODE_PRIVATE);
        if (!prefs.getBoolean("dont_show_again", false)) {
            int appStarts = prefs.getInt("app_start", 0);
            if (appStarts >= NUM_OF_APP_STARTS) {
                long now = System.currentTimeMillis();

                long dateApprovedRating = prefs.getLong("date", 0);
                // A stored date of 0 means no timestamp has been saved yet, so the current time is
                // written here.
                if (dateApprovedRating == 0) {
                    prefs.edit().putLong("date", now).apply();
                }

                // Example: with five starts and a date saved three days ago, now minus date is
                // about 259200000 ms, which is above the cool-off, so the dialog opens.
                if (appStarts >= NUM_OF_APP_STARTS && now - dateApprovedRating > COOLOFF_TIME)
                    showRateDialog(prefs.edit(), context);
            }
        }
    }

    /**
     * Opens the market page of the current application.
     *
     * @param context     The context of the current application. Activity or Service reference
     */
    public static void rateApp(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }

    /**
     * Show the rate dialog for the default app rating dialog
     *
     * @param editor  The preferences for saving the rating dialog state
     * @param context The context of the current application. Activity or Service reference
     */
    public static void showRateDialog(SharedPreferences.Editor editor, Context context) {
        // A null context returns without showing anything and without writing to the editor, so
        // the stored state stays unchanged.
        if (context == null) return;

        final String packageName = context.getPackageName();
        // Nothing is saved until the dialog emits a choice, and the editor passed in is written
        // only inside that handler.
        new RxAlertDialog(context, R.style.AlertDialogStyle)
                .setTitle(R.string.dialog_rate_title)
                .setMessage(R.string.dialog_rate_message)
                .setPositiveButton(R.string.button_rate)
                .setNegativeButton(R.string.button_never)
                .setNeutralButton(R.string.button_not_now)
                .show()
                .doOnNext(choice -> {
                    // The emitted choice is matched against the DialogInterface button constants.
                    switch (choice) {
                        case DialogInterface.BUTTON_POSITIVE:
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                            // Rating sets the opt-out flag, so from then on neither appStarted nor
                            // the check does anything.
                            editor.putBoolean("dont_show_again", true);
                            editor.apply();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            editor.putBoolean("dont_show_again", true);
                            editor.apply();
                            break;
                        // Not now, or any other emitted value, resets the timestamp to the current
                        // time, so the next prompt needs more than another two days; the launch
                        // count stays at or above five.
                        default:
                            editor.putLong("date", System.currentTimeMillis());
                            editor.apply();
                            break;
                    }
                }).subscribe(Observers.silent());
    }

}
