package nl.obrorex.polertiek.fragments;

import android.util.Log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.github.norvitra.annotations.BindComponent;

import nl.obrorex.polertiek.features.questions.interfaces.SoundsUnlockedDialogListener;
import nl.obrorex.polertiek.features.questions.views.SoundsUnlockedDialog;
import nl.obrorex.polertiek.model.achievements.Achievement;
import nl.obrorex.polertiek.model.achievements.AchievementStorage;
import nl.obrorex.polertiek.model.achievements.AchievementStorageImpl;

/**
 * Adds a sounds-unlocked reward dialog to fragments. showSoundsUnlockedIfNeeded asks
 * SoundsUnlockedDialog.shouldShow about an achievement, then either shows a new dialog or closes
 * one that is still open, and keeps the latest dialog in mRewardDialog.
 */
public abstract class RewardBaseFragment extends BaseFragment {

    private static final String TAG = "RewardBaseFragment";
    private final Logger logger = LoggerFactory.getLogger(getClass());

    @BindComponent(AchievementStorageImpl.class)
    protected AchievementStorage mAchievementStorage;
    protected SoundsUnlockedDialog mRewardDialog;
    /**
     * Used when a caller passes no listener. It ignores the reward amount and only closes the
     * dialog if it is showing.
     */
    private SoundsUnlockedDialogListener mDefaultRewardDialogDismissListener = (rewardAmount) -> {
        if (mRewardDialog != null && mRewardDialog.isShowing()) {
            mRewardDialog.dismiss();
        }
    };

    protected SoundsUnlockedDialog getRewardDialog() {
        return mRewardDialog;
    }

    protected boolean showSoundsUnlockedIfNeeded(Achievement achievement) {
        return showSoundsUnlockedIfNeeded(achievement, mDefaultRewardDialogDismissListener);
    }

    protected boolean showSoundsUnlockedIfNeeded(Achievement achievement, SoundsUnlockedDialogListener listener) {
        // shouldShow decides whether this achievement warrants the dialog. The return value tells the
        // caller whether it was shown.
        boolean showDialog = SoundsUnlockedDialog.shouldShow(mAchievementStorage, achievement);
        if (showDialog) {
            // Each call that shows a dialog builds a new one and replaces the field, so
            // getRewardDialog returns the most recent dialog.
            mRewardDialog = new SoundsUnlockedDialog(getContext(), achievement, mAchievementStorage, listener);
            mRewardDialog.show();
            Log.d(TAG, "Showing sounds dialog");
        } else {
            // With nothing to show, a dialog still open from an earlier call is closed.
            if (mRewardDialog != null && mRewardDialog.isShowing()) {
                Log.d(TAG, "Dismissing sounds dialog");
                mRewardDialog.dismiss();
            }
        }
        return showDialog;
    }

}
