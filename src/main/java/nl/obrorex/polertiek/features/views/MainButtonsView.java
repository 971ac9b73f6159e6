/*
 * Shows a row of menu buttons with one selected at a time, a badge for new polls and a sweethearts
 * label tied to one button. init binds the views, fills mButtons in a fixed order that defines the
 * indexes setSelectedButton accepts, and hides the label. Each selection change re-runs
 * adaptToLandscapeState, which shows the label only while the "ik" button is selected and the
 * KIESKOMPAS_COMPLETED achievement is stored as completed. updateBadgeNumber does not depend on
 * the selection.
 */
package nl.obrorex.polertiek.features.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindComponent;
import io.github.norvitra.annotations.BindLayout;
import io.github.norvitra.annotations.BindView;

import java.util.LinkedList;
import java.util.List;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.model.achievements.Achievement;
import nl.obrorex.polertiek.model.achievements.AchievementStorage;
import nl.obrorex.polertiek.model.achievements.AchievementStorageImpl;

@BindLayout(R.layout.view_main_buttons)
public class MainButtonsView extends FrameLayout {

    @BindView(R.id.button_sound_board)
    private TextView mButtonSoundBoard;

    @BindView(R.id.button_kies_kompas)
    private TextView mButtonKiesKompas;

    @BindView(R.id.text_sweethearts)
    private TextView mSweetheartsView;

    @BindView(R.id.button_opinie)
    private TextView mButtonOpinion;

    @BindView(R.id.button_settings)
    private TextView mButtonSettings;

    @BindView(R.id.button_ik)
    private TextView mButtonik;

    @BindView(R.id.newPollsCount)
    private TextView mNewPollsCount;

    @BindComponent(AchievementStorageImpl.class)
    private AchievementStorage mAchievementStorage;

    /**
     * The index order is sound board 0, kies kompas 1, ik 2, opinion 3 and settings 4, which
     * differs from the field order above.
     */
    private final List<TextView> mButtons = new LinkedList<>();
    /**
     * Null until the first setSelectedButton call; adaptToLandscapeState treats null as no
     * selection.
     */
    private TextView mSelected;

    public MainButtonsView(Context context) {
        super(context);
        init();
    }

    public MainButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainButtonsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MainButtonsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Each constructor calls this after super. Binding runs first because the buttons added to the
     * list below are the bound fields.
     */
    private void init() {
        Spork.bind(this);

        mButtons.add(mButtonSoundBoard);
        mButtons.add(mButtonKiesKompas);
        mButtons.add(mButtonik);
        mButtons.add(mButtonOpinion);
        mButtons.add(mButtonSettings);

        Log.d("MainButtonsView", "Initialized");

        // No button can be selected yet at this point, so this call always hides the label.
        adaptToLandscapeState();
    }

    public void adaptToLandscapeState() {
        if (mSelected !=null && mSelected.getId() == mButtonik.getId() &&
                mAchievementStorage.isAchievementCompleted(Achievement.KIESKOMPAS_COMPLETED)) {
            mSweetheartsView.setVisibility(VISIBLE);
        } else {
            mSweetheartsView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Unmarks the old button before marking the new one, so at most one button is selected. An
     * index outside 0 to 4 throws from the list after the old button is unmarked but before
     * mSelected changes.
     */
    public void setSelectedButton(int menuItemIndex) {
        if (mSelected != null) {
            mSelected.setSelected(false);
        }
        mSelected = mButtons.get(menuItemIndex);
        mSelected.setSelected(true);

        adaptToLandscapeState();
    }

    public void updateBadgeNumber(int newPollsCount) {
        // For example, 3 shows "3". Zero or a negative count hides the badge with GONE, so it
        // takes no space.
        if (newPollsCount > 0) {
            mNewPollsCount.setText(Integer.toString(newPollsCount));
            mNewPollsCount.setVisibility(VISIBLE);
        } else {
            mNewPollsCount.setVisibility(GONE);
        }
    }
}
