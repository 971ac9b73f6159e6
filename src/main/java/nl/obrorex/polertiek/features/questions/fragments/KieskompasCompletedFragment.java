/*
 * Acts as the screen shown when the kieskompas is finished. When its view is created it records
 * the congratulations completion type, sends the page event, animates the content up from the
 * bottom and applies the broccoli setting. Two clickable views then lead on: one asks the parent
 * KieskompasFragment to show the certificate, and the other asks the main activity to show the
 * landscape.
 */
package nl.obrorex.polertiek.features.questions.fragments;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.github.norvitra.annotations.BindClick;
import io.github.norvitra.annotations.BindComponent;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.animation.PolertiekAnimation;
import nl.obrorex.polertiek.fragments.ScoreAwareBaseFragment;
import nl.obrorex.polertiek.model.achievements.AchievementStorage;
import nl.obrorex.polertiek.model.achievements.AchievementStorageImpl;
import nl.obrorex.polertiek.model.kieskompas.KieskompasStorage;
import nl.obrorex.polertiek.model.kieskompas.KieskompasStorageImpl;
import nl.obrorex.polertiek.model.settings.SettingsStorage;
import nl.obrorex.polertiek.model.settings.SettingsStorageImpl;
import nl.obrorex.polertiek.utils.Vegetables;
import nl.obrorex.polertiek.views.AppTitleView;

public class KieskompasCompletedFragment extends ScoreAwareBaseFragment {
    public static final String TAG = "KieskompasCompletedFragment";

    private static final String COM_SCORE_EVENT = "kieskompas.afgerond.pagina";

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @BindView(R.id.appTitleView) private AppTitleView mAppTitleView;
    @BindView(R.id.broccoli) private ImageView mBroccoli;
    @BindComponent(KieskompasStorageImpl.class)
    private KieskompasStorage mKieskompasStorage;
    /**
     * Declared and injected here as its own field, and it is the one updateVegetables reads.
     */
    @BindComponent(SettingsStorageImpl.class)
    private SettingsStorage mSettingsStorage;
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    @BindComponent(AchievementStorageImpl.class)
    private AchievementStorage mAchievementStorage;
    @BindView(R.id.content) private LinearLayout content;

    private KieskompasFragment getParent() { return (KieskompasFragment) getParentFragment(); }

    @Override
    protected int getLayoutResourceId() { return R.layout.fragment_kieskompas_choose_cert; }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAppTitleView.setTitleImageView(R.drawable.title_kieskompas);

        // Recorded as SHOW_CONGRATS, while CertificateFragment records SHOW_CERT when its view is
        // created.
        mKieskompasStorage.setKieskompasCompleteType(KieskompasStorageImpl.SHOW_CONGRATS);
        mComScore.sendEvent(COM_SCORE_EVENT);

        // Runs the bounce-in on the content container each time the view is created.
        PolertiekAnimation.performBounceTranslateFromBottom(getActivity(), content);

        updateVegetables();
    }

    public void updateVegetables() {
        Vegetables.update(mBroccoli, mSettingsStorage.isBroccoliEnabled());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player when the fragment is destroyed. After this call the player cannot be
        // used again.
        mMediaPlayer.release();
    }

    /**
     * Bound to the viewCert view. The cast in getParent requires the parent to be a
     * KieskompasFragment.
     */
    @BindClick(R.id.viewCert)
    private void onViewCert() {
        getParent().showCertificate();
    }

    /**
     * Bound to the viewLandscape view, and hands off to the main activity's landscape screen.
     */
    @BindClick(R.id.viewLandscape)
    private void onViewLandscape() {
        getMainActivity().showLandscape();
    }
}
