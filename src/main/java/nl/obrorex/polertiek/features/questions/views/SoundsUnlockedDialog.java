/*
 * Shows a modal, untitled dialog that grants an achievement's sound rewards and lets the user
 * preview them. The constructor inflates the layout, then has the storage complete the achievement
 * and adds one sound item per returned reward, all sharing one media player that onStop releases.
 * The button reports the reward count to the listener and then dismisses. The static shouldShow
 * lets callers check whether the dialog is needed before building it.
 */
package nl.obrorex.polertiek.features.questions.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.questions.interfaces.SoundsUnlockedDialogListener;
import nl.obrorex.polertiek.features.soundboard.views.SoundItemView;
import nl.obrorex.polertiek.model.achievements.Achievement;
import nl.obrorex.polertiek.model.achievements.AchievementStorage;
import nl.obrorex.polertiek.model.soundboard.SoundBoardItem;

public class SoundsUnlockedDialog extends Dialog {

    private SoundsUnlockedDialogListener mCallback;
    private AchievementStorage mAchievementStorage;
    private int mRewardAmount;

    private MediaPlayer mMediaPlayer = new MediaPlayer();


    public SoundsUnlockedDialog(Context context, Achievement achievement, AchievementStorage storage, SoundsUnlockedDialogListener listener) {
        super(context);

        mCallback = listener;
        // This is a provisional count, capped by what is still unlockable: a count of 5 with 3
        // unlockable sounds gives 3. It is the reported value only if the reward container is
        // missing or already has children.
        mRewardAmount = Math.min(achievement.getCount(), storage.getUnlockableSoundsCount());
        mAchievementStorage = storage;

        setContent();
        fillRewardLayout(achievement);
    }


    private void fillRewardLayout(Achievement achievement) {
        ViewGroup rewardContainer = findViewById(R.id.reward_container);
        // completeAchievement only runs when the container exists and is still empty.
        if (rewardContainer != null && rewardContainer.getChildCount() == 0) {
            List<SoundBoardItem> rewards = mAchievementStorage.completeAchievement(achievement);
            // The real reward list replaces the provisional count set in the constructor.
            mRewardAmount = rewards.size();

            final Context context = rewardContainer.getContext();
            for (SoundBoardItem sound : rewards) {
                SoundItemView soundItemView = new SoundItemView(context, sound, !sound.isLocked(), mMediaPlayer, null);
                if (soundItemView != null) {
                    rewardContainer.addView(soundItemView);

                    // Margins are set after addView, reading the params back from the attached
                    // item; the cast requires them to be LinearLayout params.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) soundItemView.getLayoutParams();
                    params.leftMargin = Math.round(context.getResources().getDimension(R.dimen.measure_dp_small));
                    params.rightMargin = Math.round(context.getResources().getDimension(R.dimen.measure_dp_small));
                    soundItemView.setLayoutParams(params);

                } else {
                    mRewardAmount--;
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each show builds a new dialog, so its player is released once it is dismissed.
        mMediaPlayer.release();
    }

    private void setContent() {
        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_sounds_unlocked);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setCanceledOnTouchOutside(false);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Clearing FLAG_NOT_TOUCH_MODAL stops outside touches from reaching windows behind the
        // dialog; with outside-cancel off, those touches are ignored.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        TextView sendButton = findViewById(R.id.buttonNice);
        // The count is reported before dismiss; dismissing then runs onStop, which releases the
        // shared player.
        sendButton.setOnClickListener(view -> {
            if (mCallback != null) {
                mCallback.onButtonClick(mRewardAmount);
            }
            this.dismiss();
        });
    }

    /**
     * Returns true only while rewards remain and the achievement is not yet completed.
     */
    public static boolean shouldShow(AchievementStorage achievementStorage, Achievement achievement) {
        return achievementStorage.isAnyRewardLeft(achievement) && !achievementStorage.isAchievementCompleted(achievement);
    }

}
